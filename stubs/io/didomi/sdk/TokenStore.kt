// Stand-ins for the consent SDK's token-store collaborators (not in the tree): TokenRepository,
// PurposeStatusRepository and UserStateHolder are the tree's ConsentTokenStore,
// ConsentStatusResolver and OrganizationUserRepository; GcmRepository keeps the Google consent-mode state, which a new token clears.
package io.didomi.sdk

import android.content.SharedPreferences

internal typealias TokenRepository = ConsentTokenStore

internal typealias UserStateHolder = OrganizationUserRepository

internal class GcmRepository(private val sharedPreferences: SharedPreferences) {
    fun clear() {
        sharedPreferences.edit().remove(KEY).apply()
    }

    companion object {
        const val KEY = "didomi_gcm"
    }
}

internal typealias PurposeStatusRepository = ConsentStatusResolver
