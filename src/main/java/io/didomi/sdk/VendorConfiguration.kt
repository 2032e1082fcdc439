/*
 * Declares read-only maps of vendors and ConfigPurpose entries keyed by string id, plus version
 * numbers and an optional last-updated string; only vendorCount can be reassigned.
 */
package io.didomi.sdk

import io.didomi.sdk.models.InternalVendor

internal interface VendorConfiguration {
    val version: Int
    val vendors: Map<String, InternalVendor>
    val purposes: Map<String, ConfigPurpose>
    val dataCategories: Map<String, ConfigPurpose>
    val consentPurposes: Map<String, ConfigPurpose>
    val legitimateInterestPurposes: Map<String, ConfigPurpose>
    val specialPurposes: Map<String, ConfigPurpose>
    val features: Map<String, ConfigPurpose>
    var vendorCount: Int
    val specialFeatures: Map<String, ConfigPurpose>
    val lastUpdated: String?
    val tcfPolicyVersion: Int
}
