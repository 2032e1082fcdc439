/*
 * Describes one vendor as read from configuration JSON through Gson, with nested types for
 * namespaces, data retention and per-language URLs. Alternate names let either "purposes" or
 * "purposeIds" (and "legIntPurposes" or "legIntPurposeIds") fill the same list. Fields marked
 * @Transient are skipped by Gson, so essentialPurposeIds and previousId can only be set through
 * the constructor. The raw "type" string defaults to the third-party value and is turned into a
 * PartyType with fromValue.
 */
package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import java.util.Locale

internal data class ConfigVendor(
    @SerializedName("id") val id: String? = null,
    @SerializedName("iabId") val iabId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("policyUrl") val privacyPolicyUrl: String? = null,
    @SerializedName("namespace") val namespace: String? = null,
    @SerializedName("namespaces") val namespaces: Namespaces? = null,
    @SerializedName("purposes", alternate = ["purposeIds"]) val purposeIds: List<String>? = null,
    @SerializedName("flexiblePurposes") val flexiblePurposeIds: List<String>? = null,
    @SerializedName("specialPurposes") val specialPurposeIds: List<String>? = null,
    @SerializedName("legIntPurposes", alternate = ["legIntPurposeIds"]) val legIntPurposeIds: List<String>? = null,
    @SerializedName("features") val featureIds: List<String>? = null,
    @SerializedName("specialFeatures") val specialFeatureIds: List<String>? = null,
    @SerializedName("cookieMaxAgeSeconds") val cookieMaxAgeSeconds: Long? = null,
    @SerializedName("usesNonCookieAccess") val usesNonCookieAccess: Boolean? = null,
    @SerializedName("deviceStorageDisclosureUrl") val deviceStorageDisclosureUrl: String? = null,
    @SerializedName("dataDeclaration") val dataDeclaration: Set<String>? = null,
    @SerializedName("dataRetention") val dataRetention: DataRetention? = null,
    @SerializedName("urls") val urls: List<Url>? = null,
    @SerializedName("didomiId") val didomiId: String? = null,
    @SerializedName("deletedDate") val deletedDate: String? = null,
    @SerializedName("type") val typeAsString: String = PartyType.THIRD_PARTY.value,
    @Transient val essentialPurposeIds: List<String>? = null,
    @Transient val previousId: String? = null
) {
    // Namespace identifiers; num also fulfils NumberProvider, and both fields are var so they can
    // be changed after parsing.
    internal data class Namespaces(
        @SerializedName("iab2") var iab2: String? = null,
        @SerializedName("num") override var num: Int? = null
    ) : NumberProvider

    // Retention values: one standard value plus maps keyed by purpose id and by special-purpose
    // id.
    internal data class DataRetention(
        @SerializedName("stdRetention") val stdRetention: Int? = null,
        @SerializedName("purposes") val purposes: Map<String, Int>? = null,
        @SerializedName("specialPurposes") val specialPurposes: Map<String, Int>? = null
    )

    // Policy and legitimate-interest links for the language given in langId.
    internal data class Url(
        @SerializedName("langId") val langId: String? = null,
        @SerializedName("privacy") val privacy: String? = null,
        @SerializedName("legIntClaim") val legIntClaim: String? = null
    )

    /**
     * Vendor party type value
     */
    enum class PartyType(val value: String) {
        FIRST_PARTY("1st_party"),
        THIRD_PARTY("3rd_party");

        companion object {
            /**
             * Matching ignores case and uses a fixed English locale, so "1ST_PARTY" gives
             * FIRST_PARTY on any device; every other string falls back to THIRD_PARTY instead of
             * failing.
             */
            fun fromValue(value: String): PartyType = when (value.lowercase(Locale.ENGLISH)) {
                FIRST_PARTY.value -> FIRST_PARTY
                else -> THIRD_PARTY
            }
        }
    }
}
