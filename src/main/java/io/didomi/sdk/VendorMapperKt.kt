package io.didomi.sdk

import io.didomi.sdk.models.InternalVendor

/**
 * Null ids, names, namespace and id lists become empty and a missing usesNonCookieAccess becomes
 * false. The purpose, legitimate-interest and essential lists are copied into mutable lists.
 */
internal fun ConfigVendor.toInternalVendor(): InternalVendor {
    // The name is trimmed. isVendorAlwaysActive is true only when type parses to FIRST_PARTY; any
    // other or unknown type gives false.
    return InternalVendor(
        id = id.orEmpty(),
        name = name.orEmpty().trim(),
        policyUrl = policyUrl,
        namespace = namespace.orEmpty(),
        namespaces = namespaces?.toNamespaces(),
        purposeIds = purposes.orEmpty().toMutableList(),
        legitimatePurposeIds = legIntPurposes.orEmpty().toMutableList(),
        iabId = iabId,
        flexiblePurposeIds = flexiblePurposes.orEmpty(),
        specialPurposeIds = specialPurposes.orEmpty(),
        featureIds = features.orEmpty(),
        specialFeatureIds = specialFeatures.orEmpty(),
        cookieMaxAge = cookieMaxAgeSeconds,
        usesNonCookieAccess = usesNonCookieAccess ?: false,
        deviceStorageDisclosureUrl = deviceStorageDisclosureUrl,
        deviceStorage = dataDeclaration,
        dataRetention = dataRetention?.toInternalVendorItem(),
        urls = urls?.toVendorUrls(),
        didomiId = didomiId,
        deletedDate = deletedDate,
        essentialPurposeIds = essentialPurposes.orEmpty().toMutableList(),
        isVendorAlwaysActive = ConfigVendor.PartyType.fromValue(type) == ConfigVendor.PartyType.FIRST_PARTY
    )
}

private fun ConfigVendor.DataRetention.toInternalVendorItem(): InternalVendor.DataRetention {
    return InternalVendor.DataRetention(
        stdRetention, purposes, specialPurposes
    )
}

private fun ConfigVendor.Url2.toVendorUrl(): Vendor.Url {
    return Vendor.Url(
        langId, privacy, legIntClaim
    )
}

/**
 * Keeps the input order, one Url per entry; an empty collection gives an empty list.
 */
private fun Collection<ConfigVendor.Url2>.toVendorUrls(): List<Vendor.Url> {
    return map {
        it.toVendorUrl()
    }
}

internal fun Collection<ConfigVendor>.toInternalVendors(): List<InternalVendor> {
    return map {
        it.toInternalVendor()
    }
}
