/*
 * Extension helpers that classify InternalVendor objects by their declared purposes, features and
 * storage use, look vendors up by their own or IAB ID, and merge new vendor lists into an existing
 * map. In mergeVendors, each incoming vendor goes through findIabMatch to find an existing IAB
 * vendor under its declared iab2 ID and, when one is found, is folded into it through mergeFrom.
 * Previous entries not marked as converted are then copied across. Matched and incoming vendors
 * are mutated in place, so the returned map shares those objects with the caller.
 */
package io.didomi.sdk

import io.didomi.sdk.models.DeviceStorageDisclosures
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor

/**
 * True when at least one purpose or feature list is non-empty or dataDeclaration has entries; for
 * example, a vendor with only featureIds set still counts.
 */
internal fun InternalVendor.hasAnyDeclaration(): Boolean =
    !(purposeIds.isEmpty()
            && legIntPurposeIds.isEmpty()
            && specialPurposeIds.isEmpty()
            && essentialPurposeIds.isEmpty()
            && featureIds.isEmpty()
            && specialFeatureIds.isEmpty()
            && dataDeclaration.isNullOrEmpty())

/**
 * Special purposes and features are not checked, so a vendor with only specialPurposeIds still has
 * no legal purposes.
 */
internal fun InternalVendor.hasNoLegalPurposes(): Boolean =
    purposeIds.isEmpty()
            && legIntPurposeIds.isEmpty()
            && essentialPurposeIds.isEmpty()

internal fun InternalVendor.hasPurposes(): Boolean = purposeIds.isNotEmpty()

internal fun InternalVendor.isDidomiNamespace(): Boolean = namespace == "didomi"

internal fun InternalVendor.hasLegIntPurposes(): Boolean = legIntPurposeIds.isNotEmpty()

/**
 * True for a vendor with legIntPurposeIds and an empty purposeIds list; essential purposes are
 * ignored.
 */
internal fun InternalVendor.hasOnlyLegIntPurposes(): Boolean = hasLegIntPurposes() && !hasPurposes()

internal fun InternalVendor.isFirstPartyVendor(): Boolean = isFirstParty

internal fun InternalVendor.usesCookiesOrNonCookieAccess(): Boolean = cookieMaxAgeSeconds != null || usesNonCookieAccess

/**
 * Device storage counts as used when a cookie max age is set, non-cookie access is used, or only a
 * disclosure URL is given.
 */
internal fun InternalVendor.usesDeviceStorage(): Boolean = usesCookiesOrNonCookieAccess() || deviceStorageDisclosureUrl != null

/**
 * The resulting Vendor takes didomiId when present and falls back to the internal id.
 */
internal fun InternalVendor.toVendor(): Vendor = Vendor(
    didomiId ?: id,
    name,
    namespaces,
    privacyPolicyUrl,
    purposeIds,
    legIntPurposeIds,
    featureIds,
    flexiblePurposeIds,
    specialFeatureIds,
    specialPurposeIds,
    urls,
    isIabVendor()
)

internal fun InternalVendor.hasOnlyEssentialPurposes() = purposeIds.isEmpty() && legIntPurposeIds.isEmpty() && essentialPurposeIds.isNotEmpty()

internal fun Collection<InternalVendor>.sortedByName(): List<InternalVendor> = this
    .sortedWith(VendorNameComparator)

internal fun InternalVendor.hasSpecialFeature(purposeIabId: String) = specialFeatureIds.contains(purposeIabId)

internal fun Map<String, InternalVendor>.findVendorById(id: String?): InternalVendor? {
    // A direct key lookup wins; otherwise the first IAB vendor whose iabId equals id is returned,
    // so id "12" finds a vendor stored under another key with iabId "12".
    return get(id) ?: values.firstOrNull { it.isIabVendor() && it.iabId == id }
}

internal fun Map<String, InternalVendor>.containsVendor(id: String?): Boolean {
    return findVendorById(id) != null
}

/**
 * A null collection gives an empty set, and duplicate ids collapse into one.
 */
internal fun Collection<InternalVendor>?.toIdSet(): Set<String> {
    return this?.map { it.id }?.toSet().orEmpty()
}

/**
 * Order matters: iabId is copied from the current id before id may be replaced, so a vendor with
 * id "5" and no iab2 namespace keeps "5" as iabId after taking the incoming id.
 */
internal fun InternalVendor.mergeFrom(vendor: InternalVendor, overrideVendorId: Boolean) {
    if (namespaces?.iab2 == null) {
        iabId = id
    }
    if (overrideVendorId) {
        id = vendor.id
    }
    namespace = vendor.namespace
    namespaces = vendor.namespaces
}

/**
 * Drops purpose and legInt IDs absent from availablePurposes; the other ID lists are left
 * unchanged.
 */
internal fun InternalVendor.filterAvailablePurposes(availablePurposes: Map<String, InternalPurpose>) {
    purposeIds = purposeIds.filter {
        availablePurposes.containsKey(it)
    }.toList()

    legIntPurposeIds = legIntPurposeIds.filter {
        availablePurposes.containsKey(it)
    }.toList()
}

/**
 * The disclosure is marked complete even when disclosures is null.
 */
internal fun InternalVendor.applyDeviceStorageDisclosures(disclosures: DeviceStorageDisclosures?) {
    setDeviceStorageDisclosureComplete(true)
    deviceStorageDisclosures = disclosures
}

internal fun InternalVendor.hasPurpose(purposeId: String): Boolean {
    return purposeIds.contains(purposeId) || legIntPurposeIds.contains(purposeId) || essentialPurposeIds.contains(purposeId)
}

/**
 * Languages are tried in the order given, returning the first URL whose langId matches; a null
 * urls list or no match gives null.
 */
internal fun InternalVendor.findUrlForLanguages(
    vararg languages: String
): Vendor.Url? {
    for (languageId in languages) {
        urls?.firstOrNull {
            it.langId == languageId
        }?.let {
            return it
        }
    }
    return null
}

/**
 * Unlike findVendorById, this scans the elements and matches on id, or on iabId for IAB vendors,
 * returning the first hit.
 */
internal fun Collection<InternalVendor>.findVendor(id: String): InternalVendor? {
    return find { it.id == id || (it.isIabVendor() && it.iabId == id) }
}

/**
 * Merge a collection of vendors into the current collection, according to the new vendors.
 */
internal fun MutableMap<String, InternalVendor>.mergeVendors(
    availablePurposes: Map<String, InternalPurpose>,
    vendorsToMerge: Collection<InternalVendor>,
    overrideVendorIds: Boolean
): MutableMap<String, InternalVendor> {
    // Keys of the old map that must not be carried over; a new map is built and returned rather
    // than mutating this one.
    val convertedIabVendorIds = mutableListOf<String>()
    val newMap = mutableMapOf<String, InternalVendor>()

    vendorsToMerge.forEach { vendorToMerge ->
        val iabMatch = findIabMatch(vendorToMerge)
        if (iabMatch != null) {
            // Example: an incoming vendor "acme" declaring iab2 "12" matches a vendor with id
            // "12". The IDs differ, so "12" is marked converted, re-added and merged, then also
            // stored under "acme".
            if (iabMatch.id != vendorToMerge.id || iabMatch.iabId == null) {
                // ID mismatch or no IAB ID
                convertedIabVendorIds += listOf(iabMatch.id)
                newMap[iabMatch.id] = iabMatch
                iabMatch.mergeFrom(vendorToMerge, overrideVendorIds)
            } else {
                // Drop the previous entry stored under the IAB ID
                convertedIabVendorIds += listOf(iabMatch.iabId as String)
            }
            // Also keep it under the ID of the merged vendor
            newMap[vendorToMerge.id] = iabMatch
        } else {
            // Only vendors without an IAB match have their purposes filtered; matched IAB vendors
            // keep their lists.
            vendorToMerge.filterAvailablePurposes(availablePurposes)
            newMap[vendorToMerge.id] = vendorToMerge
        }
    }

    // Keep all previous vendors whose ID was not converted
    for ((vendorId, vendorData) in this) {
        // Because this loop runs last, an old entry whose key is not marked converted overwrites
        // an incoming vendor stored under the same key.
        if (!convertedIabVendorIds.contains(vendorId)) {
            newMap[vendorId] = vendorData
        }
    }

    return newMap
}


/**
 * Return the IAB vendor matching the IAB ID declared by [otherVendor], if any.
 * If no IAB vendor matches this ID, the IAB ID of [otherVendor] is set to null.
 */
private fun Map<String, InternalVendor>.findIabMatch(otherVendor: InternalVendor) : InternalVendor? {
    // No namespaces or no iab2 ID returns null before any lookup, leaving the incoming vendor
    // untouched.
    val namespaces = otherVendor.namespaces ?: return null
    val iabId = namespaces.iab2 ?: return null

    val iabMatch = findVendorById(iabId)
    if (iabMatch == null || !iabMatch.isIabVendor()) {
        // The current vendor claims to have an IAB ID, but isn't part of IAB at all (under this ID).
        // Just keep it as a normal vendor.
        namespaces.iab2 = null
        return null
    }

    return iabMatch
}

internal fun Collection<InternalVendor>.getVendorIntegerIds(): List<Int> = this.mapNotNull {
    // Vendors in the "iab" namespace use their own id, while others use iabId. Unparseable IDs are
    // logged and skipped, as are vendors with neither, and distinct removes repeated integers.
    val vendorIdInt = if (it.namespace == "iab") {
        try {
            it.id.toInt()
        } catch (e: Exception) {
            Log.e("Invalid vendor ID '${it.id}' cannot be converted to an integer", e)
            null
        }

    } else {
        if (it.iabId != null) {
            try {
                it.iabId?.toInt()
            } catch (e: Exception) {
                Log.e("Invalid IAB vendor ID '${it.iabId}' cannot be converted to an integer", e)
                null
            }
        } else {
            null
        }
    }

    vendorIdInt
}.distinct()
