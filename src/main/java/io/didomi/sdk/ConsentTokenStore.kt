/*
 * Keeps the in-memory consent token, loads it from shared preferences as JSON under the
 * regulation's token key, and writes it back there. Loading rejects a stored token whose TCF
 * version differs or whose consent has expired, and falls back to a fresh token. consentToken is
 * lateinit, so tryLoadToken or resetToken must run before any other member reads it.
 * clearSignedDcsUser and setLastSignedDcsUser persist their changes. clearSyncState, markSynced
 * and markUpdated only change memory and leave saving to the caller.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.user.model.UserAuthParams

internal class ConsentTokenStore(
    private val configurationRepository: ConfigurationRepository,
    private val iabStorageRepository: ConsentStorage,
    private val organizationUserRepository: UserStateHolder,
    private val vendorRepository: VendorPurposeRepository,
    private val gcmRepository: GcmRepository,
    private val sharedPreferences: SharedPreferences
) {

    /**
     * The regulation is read on first use, not at construction.
     */
    private val tokenKey by lazy { configurationRepository.regulation.tokenKey }

    /**
     * The current consent token value.
     */
    @Volatile
    lateinit var consentToken: ConsentToken private set

    fun hasSignedDcsUserChanged(): Boolean {
        // If a full auth object is stored, or no id string is stored, the whole UserAuthParams is
        // compared, so null against null counts as unchanged. If only an id string was stored,
        // just the ids are compared.
        return if (consentToken.lastSignedDcsUserAuth != null || consentToken.lastSignedDcsUserId.isNullOrBlank()) {
            organizationUserRepository.getUserAuthParams() != consentToken.lastSignedDcsUserAuth
        } else {
            // Only a user id was stored: compare it with the current user id.
            organizationUserRepository.getUserAuthParams()?.id != consentToken.lastSignedDcsUserId
        }
    }

    fun hasSyncedUserChanged(): Boolean {
        // Follows the same two-path rule as hasSignedDcsUserChanged, using getUserAuth and the
        // synced fields.
        return if (consentToken.lastUserAuth != null || consentToken.lastSyncedUserId.isNullOrBlank()) {
            organizationUserRepository.getUserAuth() != consentToken.lastUserAuth
        } else {
            organizationUserRepository.getUserAuth()?.id != consentToken.lastSyncedUserId
        }
    }

    /**
     * Load the token. If it fails, reset to a new token.
     */
    @Synchronized fun tryLoadToken(): Boolean {
        return try {
            // loadToken throws on unreadable data, a TCF version mismatch or expired consent. All
            // three cases end in resetToken and a false result.
            consentToken = loadToken(iabStorageRepository.version)
            true
        } catch (e: Exception) {
            // On error, create a new token
            resetToken()
            false
        }
    }

    /**
     * Reset the token with an empty consent
     */
    @Synchronized fun resetToken() {
        // The new token is dated now and is not saved here. GCM state is cleared with it.
        consentToken = ConsentToken(DateUtils.now())
        gcmRepository.clear()
    }

    fun clearSignedDcsUser() {
        // Saves only when something was set, which skips a preference write when the fields are
        // already clear.
        if (consentToken.lastSignedDcsUserAuth != null || consentToken.lastSignedDcsUserId != null) {
            consentToken.lastSignedDcsUserAuth = null
            consentToken.lastSignedDcsUserId = null
            saveToken()
        }
    }

    fun clearSyncState() {
        consentToken.apply {
            lastSyncDate = null
            lastSyncedUserId = null
            lastSignedDcsUserId = null
            lastSignedDcsUserAuth = null
            lastUserAuth = null
        }
    }

    /**
     * Save the current token to the shared preferences.
     *
     * @return the saved `ConsentToken` instance.
     */
    @Synchronized fun saveToken(): ConsentToken {
        // The current TCF version is stamped on the token before serializing, so the version check
        // in loadToken passes on the next load.
        consentToken.tcfVersion = iabStorageRepository.version
        try {
            val serialized = consentToken.toJson().toString()

            // Save the string to the shared preferences
            val editor = sharedPreferences.edit()
            editor.putString(tokenKey, serialized)
            // apply() writes asynchronously. Serialization errors are only logged, and the
            // in-memory token is still returned.
            editor.apply()
        } catch (e: Exception) {
            Log.e("Unable to save the Didomi token to shared preferences", e)
        }

        return consentToken
    }

    fun markSynced() {
        consentToken.apply {
            lastSyncDate = DateUtils.now()
            lastUserAuth = organizationUserRepository.getUserAuth()
            // Clearing the id makes hasSyncedUserChanged take the full auth-object comparison
            // path.
            lastSyncedUserId = null
        }
    }

    fun markUpdated() {
        consentToken.apply {
            // Set the update date
            updated = DateUtils.now()

            lastUserAuth = organizationUserRepository.getUserAuth()
            lastSyncedUserId = null
        }
    }

    /**
     * Stores the object form, clears the id so later checks compare full auth params, and persists
     * at once.
     */
    fun setLastSignedDcsUser(lastSignedDcsUser: UserAuthParams) {
        consentToken.apply {
            lastSignedDcsUserId = null
            lastSignedDcsUserAuth = lastSignedDcsUser
        }
        saveToken()
    }

    fun isSignedDcsUser(dcsUser: UserAuthParams?): Boolean {
        // Returns true when both are null, meaning no signed user is stored and none is given.
        return consentToken.lastSignedDcsUserAuth == dcsUser
    }

    private fun loadToken(tcfVersion: Int): ConsentToken {
        val serialized = sharedPreferences.getString(tokenKey, null)

        // Any parser failure is replaced by a generic exception, which tryLoadToken turns into a
        // reset.
        val token = try {
            ConsentTokenParser.parseConsentToken(serialized, vendorRepository)
        } catch (exception: Exception) {
            throw Exception("Could not load the Didomi token from shared preferences")
        }

        if (token.tcfVersion != tcfVersion) {
            throw Exception("Invalid TCF version from token")
        }

        // Do not use the token if it is out of date
        if (ConsentExpiryChecker.isConsentExpired(
                consentDate = token.updated,
                isConsentDenied = token.hasOnlyDisabledPurposesAndVendors(),
                appConfiguration = configurationRepository.appConfig)
        ) {
            throw Exception("Consent from shared preferences is older than allowed by configuration")
        }

        return token
    }
}
