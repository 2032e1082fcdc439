/*
 * Builds a new UserStoragePreferences on each call, pairing the given key with the default
 * SharedPreferences of the held context.
 */
package io.didomi.sdk

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

internal class UserStorageProvider(val context: Context) {

    fun createUserStoragePreferences(userStorageRepository: PreferencesKey): SharedPreferences {
        return UserStoragePreferences(
            userStorageRepository,
            PreferenceManager.getDefaultSharedPreferences(context)
        )
    }
}
