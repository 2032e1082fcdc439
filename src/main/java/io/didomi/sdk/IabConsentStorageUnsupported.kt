/*
 * A ConsentStorage that never reports a stored consent string and logs at construction that IAB
 * storage is unsupported. Its GDPR and configuration hooks defer to the interface defaults, and a
 * parameter update only saves the CMP configuration.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.SharedPreferences

/***
 * A version of the IabConsentStorage used when IAB consent storage is not supported.
 */
internal class IabConsentStorageUnsupported : ConsentStorage {

    init {
        Log.d("IAB consent storage is not supported")
    }

    /**
     * Fixed at 2.
     */
    override val version: Int = 2

    /**
     * We just return `null` since it is not supported
     */
    override fun readConsentString(sharedPreferences: SharedPreferences): String? {
        // Returns null whatever the preferences contain.
        return null
    }

    override fun afterConfigurationUpdate(preferences: SharedPreferences) {
        super.afterConfigurationUpdate(preferences)
    }

    @SuppressLint("UseKtx")
    override fun updateCmpConfiguration(
        configManager: ConfigManager,
        preferences: SharedPreferences
    ) {
        super.updateCmpConfiguration(configManager, preferences)
    }

    override fun setSubjectToGdpr(
        preferences: SharedPreferences,
        subjectToGdpr: Boolean
    ) {
        super.setSubjectToGdpr(preferences, subjectToGdpr)
    }

    override fun updateParameters(
        sharedPreferences: SharedPreferences,
        parameters: ConsentInformationParameters
    ) {
        // Only the app configuration and vendor list are taken from the parameters; its other
        // fields are not stored here.
        ConsentStorage.saveCmpConfiguration(parameters.appConfiguration, sharedPreferences, parameters.vendorList)
    }
}
