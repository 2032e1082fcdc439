// Stand-ins for the consent SDK's ConsentRepository collaborators (not in the tree):
// IabStorageRepository is the tree's ConsentStorage; UserRepository is the tree's UserIdStorage;
// GoogleManager stores Google's additional consent (GoogleAdditionalConsentManager) and would pass the
// choices to Google's consent mode, which the shipped configuration doesn't turn on; the vendor sets ConsentRepository forces on (vendors needing no choice) and the
// purpose id helpers (the ids, and the IAB TCF numbers: IAB ids, and the app's own numbered purposes).
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

internal typealias IabStorageRepository = ConsentStorage

internal typealias UserRepository = UserIdStorage

/** The user's id, made on first use and kept (the call form of the SDK's callers). */
internal fun UserIdStorage.getUserId(): String = userId

internal class GoogleManager(
    private val configurationRepository: ConfigManager,
    private val googleAdditionalConsentManager: GoogleAdditionalConsentManager
) {
    fun onConsentUpdated(afterReset: Boolean) {
        googleAdditionalConsentManager.storeGoogleAdditionalConsent()
        if (configurationRepository.getAppConfig().settings.tcf.consentMode.isEnabled) {
            Log.w("Google consent mode is not available, consent ${if (afterReset) "reset" else "update"} not sent")
        }
    }
}

/** Vendors with only essential purposes: no consent to ask, always enabled. */
internal val VendorRepository.allConsentVendors: Set<InternalVendor>
    get() = getEnabledVendors().filter { it.hasOnlyEssentialPurposes() }.toSet()

/** Vendors with only special purposes and no legitimate interest: nothing to object to. */
internal val VendorRepository.allLegIntVendors: Set<InternalVendor>
    get() = vendorsOnlyWithSpecialPurposes

internal fun Collection<InternalPurpose>.getIds(): Set<String> = map { it.id }.toSet()

internal fun Collection<InternalPurpose>.toPurposeIds(): List<Int> = mapNotNull { it.iabId?.toIntOrNull() }

internal fun Collection<InternalPurpose>.toPurposeIdList(): List<Int> = mapNotNull { it.id.toIntOrNull() }
