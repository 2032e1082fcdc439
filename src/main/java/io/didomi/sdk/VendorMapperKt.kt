/*
 * Maps vendor configuration objects into the internal vendor model and fills missing values with
 * defaults. Missing strings and id lists become empty, and non-cookie access becomes false.
 * Optional fields such as the policy URL, IAB id and retention stay null when absent. Data
 * retention, URLs and namespaces go through their own converters, and collections are converted
 * element by element in order.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalVendor

/**
 * The name is trimmed. Purpose, leg-int and essential purpose ids are copied into new mutable
 * lists, so edits on the internal vendor do not reach the config lists. isFirstParty is true only
 * when the type string maps to FIRST_PARTY; any other or unknown type gives false.
 */
internal fun ConfigVendor.toInternalVendor(): InternalVendor {
    return InternalVendor(
        id = id.orEmpty(),
        name = name.orEmpty().trim(),
        privacyPolicyUrl = privacyPolicyUrl,
        namespace = namespace.orEmpty(),
        namespaces = namespaces?.toNamespaces(),
        purposeIds = purposeIds.orEmpty().toMutableList(),
        legIntPurposeIds = legIntPurposeIds.orEmpty().toMutableList(),
        iabId = iabId,
        flexiblePurposeIds = flexiblePurposeIds.orEmpty(),
        specialPurposeIds = specialPurposeIds.orEmpty(),
        featureIds = featureIds.orEmpty(),
        specialFeatureIds = specialFeatureIds.orEmpty(),
        cookieMaxAgeSeconds = cookieMaxAgeSeconds,
        usesNonCookieAccess = usesNonCookieAccess ?: false,
        deviceStorageDisclosureUrl = deviceStorageDisclosureUrl,
        dataDeclaration = dataDeclaration,
        dataRetention = dataRetention?.toInternalVendorItem(),
        urls = urls?.toVendorUrls(),
        didomiId = didomiId,
        deletedDate = deletedDate,
        essentialPurposeIds = essentialPurposeIds.orEmpty().toMutableList(),
        isFirstParty = ConfigVendor.PartyType.fromValue(typeAsString) == ConfigVendor.PartyType.FIRST_PARTY
    )
}

/**
 * Arguments are positional, so their order must follow the DataRetention constructor.
 */
private fun ConfigVendor.DataRetention.toInternalVendorItem(): InternalVendor.DataRetention {
    return InternalVendor.DataRetention(
        stdRetention, purposes, specialPurposes
    )
}

private fun ConfigVendor.Url.toVendorUrl(): Vendor.Url {
    return Vendor.Url(
        langId, privacy, legIntClaim
    )
}

private fun Collection<ConfigVendor.Url>.toVendorUrls(): List<Vendor.Url> {
    return map {
        it.toVendorUrl()
    }
}

/**
 * The result keeps the input's order and size, with one internal vendor per config vendor.
 */
internal fun Collection<ConfigVendor>.toInternalVendors(): List<InternalVendor> {
    return map {
        it.toInternalVendor()
    }
}
