package fr.priralin.kmm.core.storage

import android.content.SharedPreferences
import kotlinx.serialization.json.Json

class PreferenceStore(
    private val converter: Json,
    private val preferences: SharedPreferences
) {

    /**
     * Retrieves a text from storage.
     *
     * @return string value for reference [key] or null if not found.
     */
    fun get(key: String): String? {
        // A missing key yields null rather than an empty string.
        return preferences.getString(key, null)
    }

    /**
     * Saves a text into storage.
     *
     * @param key   key to save under.
     * @param value String value to save.
     */
    fun put(key: String, value: String) {
        // apply writes to disk in the background and reports no failure; a get right after sees
        // the new value.
        preferences
            .edit()
            .putString(key, value)
            .apply()
    }

    /**
     * Holds the shared preferences set by [PreferenceStorageInitializer].
     */
    object Holder {
        /**
         * Must be assigned by PreferenceStorageInitializer before first read, or access throws.
         */
        @Suppress("LateinitUsage")
        lateinit var preferences: SharedPreferences
    }
}
