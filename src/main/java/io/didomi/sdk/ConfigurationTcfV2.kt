/*
 * Holds the TCF v2 part of the configuration as Gson reads it from JSON and exposes it through
 * IabPurposeSource. Each serialized field is nullable and defaults to null. Each public view is a
 * lazy property that converts the raw list, or falls back to an empty list or a default Languages,
 * on first read and then keeps that result.
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName as b_2

import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.models.SpecialFeature

internal data class ConfigurationTcfV2(
    @b_2("purposes")
    private val configPurposes: List<ConfigPurpose>? = null,
    @b_2("vendors")
    private val configVendors: List<ConfigVendor>? = null,
    @b_2("specialFeatures")
    private val internalSpecialFeatures: List<ConfigPurpose>? = null,
    @b_2("languages")
    private val internalLanguages: LanguagesSource.Languages? = null,
    @b_2("gdprCountryCodes")
    private val internalGdprCountryCodes: List<String>? = null
) : IabPurposeSource {
    /**
     * Computed once on first access. A missing "purposes" key yields an empty list rather than
     * null.
     */
    override val purposes: List<InternalPurpose> by lazy {
        configPurposes?.toInternalPurposes() ?: emptyList()
    }

    override val vendors: List<InternalVendor> by lazy {
        configVendors?.toInternalVendors() ?: emptyList()
    }

    override val specialFeatures: List<SpecialFeature> by lazy {
        internalSpecialFeatures?.toSpecialFeatures() ?: emptyList()
    }

    override val languages: LanguagesSource.Languages by lazy {
        internalLanguages ?: LanguagesSource.Languages()
    }

    /**
     * Unlike the lazy views, translations and descriptions are vars that start as empty maps, so
     * other code can assign them after deserialization.
     */
    override var translations: Map<String, String> = mutableMapOf()

    override var descriptions: Map<String, String> = mutableMapOf()

    private val gdprCountryCodes: List<String> by lazy {
        internalGdprCountryCodes ?: emptyList()
    }

    /**
     * Prints only the raw serialized fields, so calling it never triggers the lazy conversions.
     */
    override fun toString(): String {
        return "SDKConfigurationTCFV2(configPurposes=$configPurposes, configVendors=$configVendors, internalSpecialFeatures=$internalSpecialFeatures, internalLanguages=$internalLanguages, internalGdprCountryCodes=$internalGdprCountryCodes)"
    }
}
