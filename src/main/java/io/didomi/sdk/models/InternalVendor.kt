/*
 * Holds one vendor entry parsed by Gson, where most list fields accept either an "...Ids" key or a
 * shorter alternate key. Transient fields are skipped by Gson and must be set after parsing.
 * Derived checks combine these values: disclosure completeness with the URL, IAB status with
 * namespace data, and legitimate interest claims with the URL list.
 */
package io.didomi.sdk.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.NamespacesProvider
import io.didomi.sdk.Vendor

/**
 * Every constructor parameter has a default, so Kotlin generates a no-arg constructor and keys
 * missing from the JSON keep these defaults.
 */
@Keep
data class InternalVendor(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("policyUrl") val privacyPolicyUrl: String? = null,
    @SerializedName("namespace") var namespace: String = "",
    @SerializedName("namespaces") override var namespaces: Vendor.Namespaces? = null,
    @SerializedName(value = "purposeIds", alternate = ["purposes"]) var purposeIds: List<String> = ArrayList(),
    @SerializedName(value = "legIntPurposeIds", alternate = ["legIntPurposes"]) var legIntPurposeIds: List<String> = ArrayList(),
    @SerializedName("iabId") var iabId: String? = null,
    @SerializedName(value = "flexiblePurposeIds", alternate = ["flexiblePurposes"]) var flexiblePurposeIds: List<String> = emptyList(),
    @SerializedName(value = "specialPurposeIds", alternate = ["specialPurposes"]) val specialPurposeIds: List<String> = emptyList(),
    @SerializedName(value = "featureIds", alternate = ["features"]) val featureIds: List<String> = emptyList(),
    @SerializedName(value = "specialFeatureIds", alternate = ["specialFeatures"]) var specialFeatureIds: List<String> = emptyList(),
    @SerializedName("cookieMaxAgeSeconds") val cookieMaxAgeSeconds: Long? = null,
    @SerializedName("usesNonCookieAccess") val usesNonCookieAccess: Boolean = false,
    @SerializedName("deviceStorageDisclosureUrl") val deviceStorageDisclosureUrl: String? = null,
    @SerializedName("dataDeclaration") val dataDeclaration: Set<String>? = null,
    @SerializedName("dataRetention") val dataRetention: DataRetention? = null,
    @SerializedName("urls") val urls: List<Vendor.Url>? = null,
    // Additional info
    @SerializedName("didomiId") val didomiId: String? = null,
    @SerializedName("deletedDate") val deletedDate: String? = null,
    @Transient var essentialPurposeIds: List<String> = ArrayList(),
    @Transient var isFirstParty: Boolean = false
) : NamespacesProvider {

    // Every field is nullable, so a retention block with missing keys leaves those fields null
    // rather than zero.
    data class DataRetention(
        @SerializedName("stdRetention") val stdRetention: Int? = null,
        @SerializedName("purposes") val purposes: Map<String, Int>? = null,
        @SerializedName("specialPurposes") val specialPurposes: Map<String, Int>? = null
    )

    // Not read from JSON, so it stays null until other code assigns it.
    @Transient
    var deviceStorageDisclosures: DeviceStorageDisclosures? = null

    // Starts false and is only read through the method below, which can override it.
    @Transient
    private var isDeviceStorageDisclosureComplete = false

    // With a null URL the result is true whatever the flag holds; with a URL set and the flag
    // false it is false.
    fun isDeviceStorageDisclosureComplete(): Boolean {
        // If there is no disclosure url, the device storage disclosure is considered complete per definition
        return deviceStorageDisclosureUrl == null || isDeviceStorageDisclosureComplete
    }

    // Changes the result only when deviceStorageDisclosureUrl is non-null.
    fun setDeviceStorageDisclosureComplete(value: Boolean) {
        isDeviceStorageDisclosureComplete = value
    }

    // A null urls list makes the safe call yield null, and the "== true" check turns that into
    // false, as it does when every claim is blank.
    val hasLegIntClaim: Boolean
        get() = urls?.any { !it.legIntClaim.isNullOrBlank() } == true

    // Either the single namespace string or a non-null iab2 entry is enough, so a vendor only
    // needs one of them set.
    fun isIabVendor(): Boolean {
        return namespace == "iab"
            || namespaces?.iab2 != null
    }
}
