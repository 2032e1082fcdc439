package fr.priralin.kmm.core.storage

import android.content.SharedPreferences
import kotlinx.serialization.json.Json

/**
 * Key/value settings over SharedPreferences. Writing null removes the key.
 */
open class SharedPrefsStorage(val prefs: SharedPreferences) {
    /** The form app.audio.holder.LazyFactory kind 1 builds; this storage keeps strings, so it converts nothing with [json]. */
    constructor(json: Json, prefs: SharedPreferences) : this(prefs)

    fun getStringOrNull(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) {
        val editor = prefs.edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    fun remove(vararg keys: String) {
        val editor = prefs.edit()
        keys.forEach { editor.remove(it) }
        editor.apply()
    }
}
