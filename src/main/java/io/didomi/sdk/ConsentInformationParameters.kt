/*
 * Bundles the inputs for building consent information into one immutable value: the consent token,
 * an optional TCF string, app and vendor configuration, publisher restrictions, vendor sets and a
 * language code.
 */
package io.didomi.sdk

import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.InternalVendor

internal data class ConsentInformationParameters(
    val consentToken: ConsentToken,
    val tcfCs: String?,
    val appConfiguration: AppConfiguration,
    val vendorList: VendorConfiguration,
    val publisherRestrictions: List<PublisherRestriction>,
    val vendorsWithSpecialPurposesAndNoLI: Set<InternalVendor>,
    val disclosedVendors: Set<InternalVendor>,
    val languageCode: String
)
