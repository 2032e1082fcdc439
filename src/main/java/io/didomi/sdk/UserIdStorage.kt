package io.didomi.sdk

import android.content.SharedPreferences
import java.util.UUID

/**
 * Stores the Didomi User ID in the shared preferences.
 */
internal open class UserIdStorage(open val sharedPreferences: SharedPreferences) {

    /**
     * The current user ID.
     */
    open var userId: String = loadUserId()

    /**
     * The type of user ID we use (UUID v4 string).
     */
    open val idType = "uuid"

    private fun loadUserId(): String {
        // On first read, a new ID is created and persisted.
        return sharedPreferences.getString(KEY_USER_ID, null) ?: run {
            createUserId()
        }
    }

    private fun createUserId(): String {
        // Create a new user ID
        val newId = UUID.randomUUID().toString()

        // Store the new user ID
        with(sharedPreferences.edit()) {
            putString(KEY_USER_ID, newId)
            // apply() writes asynchronously; the new ID is returned before the write completes.
            apply()
        }
        return newId
    }

    /**
     * This overwrites the stored ID as well as the in-memory one.
     */
    open fun resetUserId(): String {
        val newId = createUserId()
        userId = newId
        return newId
    }

    companion object {

        private const val KEY_USER_ID = "Didomi_User_Id"
    }
}
