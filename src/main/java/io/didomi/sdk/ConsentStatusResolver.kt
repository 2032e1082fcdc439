package io.didomi.sdk

import io.didomi.sdk.consent.model.ConsentStatus
import io.didomi.sdk.consent.model.ConsentToken

/**
 * Business logic related to the status of purposes and vendors based on the configuration
 * and the [ConsentToken] stored in the device.
 */
internal class ConsentStatusResolver(
    configurationRepository: ConfigurationRepository,
    private val vendorRepository: VendorRepository,
    private val tokenRepository: TokenRepository
) {

    // Custom purposes defined in the config.
    private val configuredPurposes = computeConfiguredPurposes(configurationRepository, vendorRepository)

    // Lazily stores the ids of configuredPurposes.
    private val lazyPurposeIds = lazy {
        // Computed once on first use. configuredPurposes is fixed at construction.
        configuredPurposes.map { it.id }.toSet()
    }

    /**
     * Resolves the consent status for the purpose id given as argument.
     * [ConsentStatus.UNKNOWN] is for unknown purposes.
     * [ConsentStatus.ENABLE] is for custom purposes.
     * Otherwise the status comes from the legitimate interest status in the [ConsentToken].
     */
    fun resolvePurposeStatus(purposeId: String): ConsentStatus {
        // Check if this purpose is unknown
        if (vendorRepository.getPurpose(purposeId) == null) {
            // The unknown check runs first, so an id missing from vendorRepository is UNKNOWN even
            // if listed as custom.
            return ConsentStatus.UNKNOWN
        }
        // Candidates for ConsentStatus.ENABLE are custom purposes
        if (isCustomPurposeId(purposeId)) {
            return ConsentStatus.ENABLE
        }
        // Otherwise rely on the legitimate interest status stored in the consent token
        return consentToken.getLegitimatePurposeStatus(purposeId)
    }

    /**
     * Resolves the consent status for the vendor id given as argument.
     * [ConsentStatus.UNKNOWN] is for unknown vendors.
     * [ConsentStatus.DISABLE] is for vendors disabled in the [ConsentToken] or having a disabled
     * legitimate interest purpose.
     * [ConsentStatus.ENABLE] is for the remaining ones.
     */
    fun resolveVendorStatus(vendorId: String): ConsentStatus {
        // Check if this vendor is unknown
        val vendor = vendorRepository.getVendor(vendorId) ?: return ConsentStatus.UNKNOWN
        // Candidates for ConsentStatus.DISABLE are vendors disabled manually by setting Legitimate Interests
        if (consentToken.getLegitimateVendorStatus(vendorId) == ConsentStatus.DISABLE) return ConsentStatus.DISABLE
        // Candidates for ConsentStatus.ENABLE are vendors essential by nature
        if (vendor.hasOnlyEssentialPurposes()) {
            return ConsentStatus.ENABLE
        }
        // Disabled if any of its legitimate interest purposes is disabled
        return vendor.legIntPurposeIds.firstOrNull { resolvePurposeStatus(it) == ConsentStatus.DISABLE }?.run {
            ConsentStatus.DISABLE
        } ?: ConsentStatus.ENABLE
    }

    // Returns true if the purpose id is one of the configured custom purposes
    fun isCustomPurposeId(purposeID: String) = (purposeID in getPurposeIds())

    // Returns the ids of the configured custom purposes
    fun getPurposeIds(): Set<String> = lazyPurposeIds.value

    // Consent token stored in the device
    val consentToken: ConsentToken
        get() = tokenRepository.consentToken

    // Returns ConsentStatus.ENABLE if this vendor has a consent for the purpose for all purposes,
    // including special features.
    fun getVendorStatus(vendorId: String): ConsentStatus {
        // Unlike resolveVendorStatus, this checks consent, not legitimate interest. The vendor
        // consent, then each consent purpose, then each special feature must be ENABLE, and the
        // first failure returns DISABLE.
        val vendor = vendorRepository.getVendor(vendorId) ?: return ConsentStatus.UNKNOWN
        if (vendor.hasOnlyEssentialPurposes()) {

            // This vendor has only essential purposes, so its status is always set as ConsentStatus.ENABLE
            return ConsentStatus.ENABLE
        }

        // If vendor has no consent, it should be disabled here
        if (consentToken.getVendorStatus(vendorId) != ConsentStatus.ENABLE) {
            return ConsentStatus.DISABLE
        }

        vendor.purposeIds.forEach {
            if (getPurposeStatus(it) != ConsentStatus.ENABLE) {
                return ConsentStatus.DISABLE
            }
        }

        // Special features are stored by IAB id and mapped to a required purpose to look up its
        // status. An id with no matching purpose is ignored.
        vendor.specialFeatureIds.forEach { iabId ->
            vendorRepository.purposesInUse.find { it.isSpecialFeature && it.iabId == iabId }?.let { purpose ->
                // Check in the purposes state
                if (getPurposeStatus(purpose.id) != ConsentStatus.ENABLE) {
                    return ConsentStatus.DISABLE
                }
            }
        }
        return ConsentStatus.ENABLE
    }

    fun getPurposeStatus(purposeId: String): ConsentStatus {
        // Custom purposes are always treated as enabled, whatever the token holds.
        if (isCustomPurposeId(purposeId)) {
            return ConsentStatus.ENABLE
        }

        return consentToken.getPurposeStatus(purposeId)
    }

    /**
     * Custom purposes are the required purposes that appear both in the custom purpose filter and
     * in customPurposes. The result is also passed to vendorRepository. When the filter is empty,
     * nothing is passed and the set is empty.
     */
    private fun computeConfiguredPurposes(
        configurationRepository: ConfigurationRepository,
        vendorRepository: VendorRepository
    ) = configurationRepository.appConfig.let { appConfig ->
        appConfig.app
            .filterCustomPurposeIds
            .toSet()
            .takeUnless { it.isEmpty() }
            ?.let { unlessEmpty ->
                val configPurposes = appConfig.app.customPurposes.map { it.id }
                vendorRepository.purposesInUse
                    .filter { it.id in unlessEmpty && it.id in configPurposes }
                    .toSet()
                    .also { vendorRepository.enableEssentialPurposes(it) }
            }.orEmpty()
    }
}
