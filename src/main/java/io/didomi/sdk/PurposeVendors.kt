package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.purpose.common.model.PurposeCategory

/**
 * Null children, non-purpose children and unknown purpose ids are skipped; the set merges vendors
 * shared by several purposes.
 */
internal fun VendorPurposeRepository.getVendorsByCategory(category: PurposeCategory): Set<InternalVendor> {
    val vendors: MutableSet<InternalVendor> = mutableSetOf()
    category.children?.filter {
        it?.type == PurposeCategory.Type.Purpose
    }?.mapNotNull {
        it?.purposeId?.let {
            getPurposesById()[it]
        }
    }?.forEach {
        vendors.addAll(getActiveVendorsForPurpose(it))
    }

    return vendors.toSet()
}

/**
 * A purpose matches vendors by special feature only when it is a special feature with a non-blank
 * IAB id; otherwise by purpose id.
 */
internal fun VendorPurposeRepository.getActiveVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    if (purpose.isSpecialFeature && purpose.iabId?.isNullOrBlank() == false) {
        getRequiredVendors(false).filter { it.hasSpecialFeature(purpose.iabId) }
    } else {
        getRequiredVendors(false).filter { it.hasPurpose(purpose.id) }
    }

internal fun VendorPurposeRepository.getNonFirstPartyVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    if (purpose.isSpecialFeature && purpose.iabId?.isNullOrBlank() == false) {
        getConsentVendors().filter { !it.isFirstParty && it.hasSpecialFeature(purpose.iabId) }
    } else {
        getConsentVendors().filter { !it.isFirstParty && it.purposeIds.contains(purpose.id) }
    }


/**
 * Matches only an IAB vendor with id "google" found in the given set, which defaults to the
 * required vendors.
 */
private fun VendorPurposeRepository.findGoogleVendor(vendorsList: Set<InternalVendor> = getRequiredVendors()): InternalVendor? =
    getVendorById("google")?.takeIf {
        it.isIabVendor == true && vendorsList.contains(it)
    }

internal fun VendorPurposeRepository.hasGoogleVendor(): Boolean =
    findGoogleVendor() != null

/**
 * Google is looked up among all available vendors, not only required ones, and Facebook must be
 * required and in the SDK namespace.
 */
internal fun VendorPurposeRepository.syncFacebookPurposes(requiredVendors: Set<InternalVendor>) {
    getVendorById("facebook")?.takeIf {
        it.isSdkNamespace() && requiredVendors.contains(it)
    }?.let { facebookVendor ->
        findGoogleVendor(getAvailableVendors().values.toSet())?.let { googleVendor ->
            facebookVendor.purposeIds = arrayListOf<String>().apply { addAll(googleVendor.purposeIds) }
            facebookVendor.legIntPurposeIds =
                arrayListOf<String>().apply { addAll(googleVendor.legIntPurposeIds) }
        }
    }
}

internal fun VendorPurposeRepository.getLegIntVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    getLegIntVendors().filter { !it.isFirstParty && it.legIntPurposeIds.contains(purpose.id) }
