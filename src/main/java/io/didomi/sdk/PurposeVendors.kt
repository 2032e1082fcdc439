/*
 * Extension functions on VendorRepository that find the vendors tied to a purpose or a purpose
 * category. A special feature with a non-blank IAB id is matched by that id; any other purpose is
 * matched by its purpose id. The source list is enabled vendors, purposeVendors or legIntVendors.
 * The Facebook vendor can also take its consent and legitimate-interest purpose lists from the
 * Google vendor.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.purpose.common.model.PurposeCategory

internal fun VendorRepository.getVendorsByCategory(category: PurposeCategory): Set<InternalVendor> {
    val vendors: MutableSet<InternalVendor> = mutableSetOf()
    // Only children of type Purpose are used; null children, missing purposeIds and ids not found
    // in getPurposes() are skipped.
    category.children?.filter {
        it?.getType() == PurposeCategory.Type.Purpose
    }?.mapNotNull {
        it?.purposeId?.let {
            getPurposes()[it]
        }
    }?.forEach {
        // Vendors are gathered into a set, so a vendor found under two purposes appears once.
        vendors.addAll(getActiveVendorsForPurpose(it))
    }

    return vendors.toSet()
}

internal fun VendorRepository.getActiveVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    if (purpose.isSpecialFeature && purpose.iabId?.isNullOrBlank() == false) {
        getEnabledVendors(false).filter { it.hasSpecialFeature(purpose.iabId) }
    } else {
        getEnabledVendors(false).filter { it.hasPurpose(purpose.id) }
    }

internal fun VendorRepository.getNonFirstPartyVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    if (purpose.isSpecialFeature && purpose.iabId?.isNullOrBlank() == false) {
        purposeVendors.filter { !it.isFirstParty && it.hasSpecialFeature(purpose.iabId) }
    } else {
        purposeVendors.filter { !it.isFirstParty && it.purposeIds.contains(purpose.id) }
    }


/**
 * Google counts only when it is an IAB vendor and in the given set, which defaults to the enabled
 * vendors.
 */
private fun VendorRepository.findGoogleVendor(vendorsList: Set<InternalVendor> = getEnabledVendors()): InternalVendor? =
    getVendor("google")?.takeIf {
        it.isIabVendor() && vendorsList.contains(it)
    }

internal fun VendorRepository.hasGoogleVendor(): Boolean =
    findGoogleVendor() != null

/**
 * Runs only when Facebook is in the Didomi namespace and required. Google is looked up among all
 * vendors in the map, not only enabled ones. Facebook gets new lists copied from Google's, not
 * references to Google's lists.
 */
internal fun VendorRepository.syncFacebookPurposes(requiredVendors: Set<InternalVendor>) {
    getVendor("facebook")?.takeIf {
        it.isDidomiNamespace() && requiredVendors.contains(it)
    }?.let { facebookVendor ->
        findGoogleVendor(getVendorMap().values.toSet())?.let { googleVendor ->
            facebookVendor.purposeIds = arrayListOf<String>().apply { addAll(googleVendor.purposeIds) }
            facebookVendor.legIntPurposeIds =
                arrayListOf<String>().apply { addAll(googleVendor.legIntPurposeIds) }
        }
    }
}

/**
 * First-party vendors are always excluded from the result.
 */
internal fun VendorRepository.getLegIntVendorsForPurpose(purpose: InternalPurpose): List<InternalVendor> =
    legIntVendors.filter { !it.isFirstParty && it.legIntPurposeIds.contains(purpose.id) }
