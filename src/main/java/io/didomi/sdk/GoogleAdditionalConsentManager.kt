/*
 * Reads and writes the Google additional-consent string in shared preferences under the key
 * IABTCF_AddtlConsent. When storing, it picks the configured positive or negative string according
 * to the resolved status of the vendor with id google.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.models.GoogleConfig

internal class GoogleAdditionalConsentManager(
    configurationRepository: ConfigurationRepository,
    private val vendorRepository: VendorRepository,
    private val purposeStatusRepository: ConsentStatusResolver,
    private val sharedPreferences: SharedPreferences
) {

    private val googleConfig: GoogleConfig? = configurationRepository.appConfig.app.vendors.googleConfig

    fun getStoredAdditionalConsent(): String? {
        return sharedPreferences.getString("IABTCF_AddtlConsent", null)
    }

    fun storeGoogleAdditionalConsent() {
        // Nothing is written, and any earlier stored value is kept, when there is no Google vendor
        // or no additionalConsent configuration.
        if (!vendorRepository.hasGoogleVendor()) {
            return
        }

        googleConfig?.additionalConsent?.let {
            // getVendorStatus returns ENABLE only for a vendor with only essential purposes, or
            // when its consent and every consent purpose and special feature are enabled; UNKNOWN
            // or DISABLE selects the negative string.
            val value = if (purposeStatusRepository.getVendorStatus("google") == ConsentStatus.ENABLE) {
                it.positive
            } else {
                it.negative
            }

            // A null string for the chosen case leaves the stored value untouched.
            if (value != null) {
                try {
                    val editor = sharedPreferences.edit()

                    val key = "IABTCF_AddtlConsent"
                    editor.putString(key, value)
                    editor.apply()
                } catch (e: Exception) {
                    Log.e("Unable to store Google additional consent information to device", e)
                }

            }
        }
    }

    companion object
}
