package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * A ConsentStorage defines the contract for the storage written by the SDK in the SharedPreferences.
 */
internal interface ConsentStorage {
    /**
     * The version of the storage written
     */
    val version: Int

    /**
     * Returns the consent string
     */
    fun readConsentString(sharedPreferences: SharedPreferences): String?

    /**
     * Update the SharedPreferences with [parameters]
     */
    fun updateParameters(sharedPreferences: SharedPreferences, parameters: ConsentInformationParameters)

    /**
     * Update the attribute for whether the user is subject to GDPR or not.
     * The default implementation stores 1 when the user is subject to GDPR, 0 otherwise.
     */
    fun setSubjectToGdpr(sharedPreferences: SharedPreferences, subjectToGDPR: Boolean) {
        sharedPreferences
            .edit()
            .putInt("IABTCF_gdprApplies", if (subjectToGDPR) 1 else 0)
            .apply()
    }

    /**
     * Updates the values of the CMP configuration in the shared preferences
     */
    @SuppressLint("UseKtx")
    fun updateCmpConfiguration(configurationRepository: ConfigurationRepository, sharedPreferences: SharedPreferences) {
        // The value from getCookieLifetimeDays is the CMP ID written below.
        val customCmpId = getCookieLifetimeDays(configurationRepository.appConfig)

        val cmpId = sharedPreferences.getInt("IABTCF_CmpSdkID", -1)
        val customCmpIdPrevious = sharedPreferences.getInt("Didomi_Custom_CMPID", -1)
        // Rewritten when absent, or when the stored ID differs from the configured ID and is 7 or
        // the custom ID saved earlier. Stored 12 with previous custom 45 is kept. Stored 12 with
        // previous custom 12 and configured 300 becomes 300.
        val cmpChanged = cmpId == -1 || (cmpId != customCmpId && (cmpId == 7 || cmpId == customCmpIdPrevious))

        val cmpVersion = sharedPreferences.getInt("IABTCF_CmpSdkVersion", -1)
        // Any stored version other than 1, including missing (-1), is replaced by 1.
        val cmpVersionChanged = cmpVersion != 1

        sharedPreferences.edit().apply {
            if (cmpChanged || cmpVersionChanged) {
                if (cmpChanged) {
                    CmpIdWriter.putCmpId(this, customCmpId)
                }
                if (cmpVersionChanged) {
                    putInt("IABTCF_CmpSdkVersion", 1)
                }
            }
            // Advertiser consent mode support
            val advertiserConsentMode = configurationRepository.appConfig.regulation.tcf.advertiserConsentMode
            // Written on every call, while the CMP ID and version are written only when changed.
            putBoolean("IABTCF_EnableAdvertiserConsentMode", advertiserConsentMode.isEnabled)
        }.apply()

        // apply() has already updated the in-memory preferences, so this hook reads the new
        // values.
        afterConfigurationUpdate(sharedPreferences)
    }

    /**
     * Called after the configuration is updated
     */
    fun afterConfigurationUpdate(sharedPreferences: SharedPreferences) {
    }

    companion object CmpIdWriter {
        /**
         * Writes the CMP ID and, when both TCF consent mode flags are enabled, the TCF policy version
         */
        @SuppressLint("UseKtx")
        fun saveCmpConfiguration(appConfiguration: DidomiConfig, sharedPreferences: SharedPreferences, vendorList: VendorConfiguration) {
            sharedPreferences.edit().apply {
                val customCmpId = getCookieLifetimeDays(appConfiguration)

                putCmpId(this, customCmpId)

                // TCF policy version
                val tcfConsentMode = appConfiguration.settings.tcf.consentMode
                // Unless both flags are on, any previously stored policy version is left
                // untouched.
                if (tcfConsentMode.isEnabled && tcfConsentMode.isV2Enabled) {
                    putInt("IABTCF_PolicyVersion", vendorList.tcfPolicyVersion)
                }
            }.apply()
        }

        fun putCmpId(sharedPreferencesEditor: SharedPreferences.Editor, cmpId: Int) {
            // CMP Id; any ID other than 7 is also kept as the custom CMP ID
            sharedPreferencesEditor.putInt("IABTCF_CmpSdkID", cmpId)
            // 7 is never saved as the custom ID, so Didomi_Custom_CMPID keeps the last ID other
            // than 7.
            if (cmpId != 7) {
                sharedPreferencesEditor.putInt("Didomi_Custom_CMPID", cmpId)
            }
        }
    }
}
