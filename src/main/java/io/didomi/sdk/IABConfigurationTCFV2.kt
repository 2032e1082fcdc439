/*
 * Gson maps the TCF v2 vendor list JSON onto the nullable constructor fields. Lazy properties then
 * expose those fields through VendorConfiguration with defaults: empty maps for missing sections,
 * 0 for a missing version and 2 for a missing policy version. Each lazy value is computed once, on
 * first read, and reused afterwards.
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.models.InternalVendor
import java.util.Date

/**
 * The part of the configuration that has to do with TCF v2.
 */
internal data class IABConfigurationTCFV2(
    @SerializedName("vendorListVersion")
    private val internalVersion: Int? = null,
    @SerializedName("lastUpdated")
    override val lastUpdated: String? = null,
    @SerializedName("features")
    private val internalFeatures: Map<String, ConfigPurpose>? = null,
    @SerializedName("purposes")
    val configPurposes: Map<String, ConfigPurpose>? = null,
    @SerializedName("specialFeatures")
    val internalSpecialFeatures: Map<String, ConfigPurpose>? = null,
    @SerializedName("vendors")
    private val configVendors: Map<String, ConfigVendor>? = null,
    @SerializedName("specialPurposes")
    private val internalSpecialPurposes: Map<String, ConfigPurpose>? = null,
    @SerializedName("dataCategories")
    private val internalDataCategories: Map<String, ConfigPurpose>? = null,
    @SerializedName("tcfPolicyVersion")
    private val internalTcfPolicyVersion: Int? = null
) : VendorConfiguration {

    /**
     * A missing vendorListVersion reads as 0.
     */
    override val version: Int by lazy {
        @Suppress("SENSELESS_COMPARISON")
        if (internalVersion == null) {
            0
        } else {
            internalVersion
        }
    }

    override val features: Map<String, ConfigPurpose> by lazy {
        internalFeatures ?: emptyMap()
    }

    /**
     * Each ConfigVendor is converted to an InternalVendor once, on first access, and keeps its
     * original id as the key.
     */
    override val vendors: Map<String, InternalVendor> by lazy {
        configVendors?.mapValues { it.value.toInternalVendor() } ?: emptyMap()
    }

    override val purposes: Map<String, ConfigPurpose> by lazy {
        configPurposes ?: emptyMap()
    }

    override val specialFeatures: Map<String, ConfigPurpose> by lazy {
        @Suppress("SENSELESS_COMPARISON")
        internalSpecialFeatures ?: emptyMap()
    }

    override val specialPurposes: Map<String, ConfigPurpose> by lazy {
        @Suppress("SENSELESS_COMPARISON")
        internalSpecialPurposes ?: emptyMap()
    }
    // TCF purposes take both consent and legitimate interest.
    override val consentPurposes: Map<String, ConfigPurpose> get() = purposes
    override val legitimateInterestPurposes: Map<String, ConfigPurpose> get() = purposes

    override val dataCategories: Map<String, ConfigPurpose> by lazy {
        internalDataCategories ?: emptyMap()
    }
    /**
     * Falls back to 2 when tcfPolicyVersion is absent from the JSON.
     */
    override val tcfPolicyVersion: Int by lazy {
        @Suppress("SENSELESS_COMPARISON")
        internalTcfPolicyVersion ?: 2
    }
    /**
     * Computed once from parseLastUpdated on first read and returned unchanged afterwards.
     */
    val lastUpdatedDate: Date? by lazy {
        parseLastUpdated()
    }

    /**
     * Declared in the body, so it is left out of the generated equals, hashCode, copy and
     * toString; it stays 0 until set from outside.
     */
    override var vendorCount: Int = 0
}
