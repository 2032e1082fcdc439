/*
 * Describes one vendor record, which Gson can read from and write to JSON using the names in each
 * @SerializedName annotation. Every secondary constructor delegates straight to the primary one.
 * Each drops one more trailing list from the full field order and fills the dropped fields with
 * empty lists or null. None of them takes urls, so only the primary constructor can set it; every
 * shorter form leaves it null. privacyPolicyUrl returns policyUrl unchanged, with no fallback to
 * urls.
 */
package io.didomi.sdk

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isIAB is the only property with no default value, so every constructor call must supply it. The
 * other properties default to an empty string, an empty list or null, and all of them are
 * read-only.
 */
@Keep
data class Vendor(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("namespaces")
    val namespaces: Namespaces? = null,
    @SerializedName("policyUrl")
    val policyUrl: String? = null,
    @SerializedName("purposeIds")
    val purposeIds: List<String> = listOf(),
    @SerializedName("legIntPurposeIds")
    val legIntPurposeIds: List<String> = listOf(),
    @SerializedName("featureIds")
    val featureIds: List<String> = listOf(),
    @SerializedName("flexiblePurposeIds")
    val flexiblePurposeIds: List<String> = listOf(),
    @SerializedName("specialFeatureIds")
    val specialFeatureIds: List<String> = listOf(),
    @SerializedName("specialPurposeIds")
    val specialPurposeIds: List<String> = listOf(),
    @SerializedName("urls")
    val urls: List<Url>? = null,
    @SerializedName("isIAB")
    val isIAB: Boolean
) {

    /**
     * Retrieve the privacy policy URL
     */
    val privacyPolicyUrl: String?
        get() = policyUrl

    /**
     * Both properties are mutable and nullable, so code holding a Namespaces can change it after
     * the Vendor is built. num implements the NumberProvider property.
     */
    @Keep
    data class Namespaces(
        @SerializedName("iab2")
        var iab2: String? = null,
        @SerializedName("num")
        override var num: Int? = null
    ) : NumberProvider

    /**
     * Every property is nullable with a null default. A Vendor may hold zero or more of these, and
     * the urls list can itself be null.
     */
    @Keep
    data class Url(
        @SerializedName("langId")
        val langId: String? = null,
        @SerializedName("privacy")
        val privacy: String? = null,
        @SerializedName("legIntClaim")
        val legIntClaim: String? = null
    )

    /**
     * Same as the primary constructor without urls, which it passes as null.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        legIntPurposeIds: List<String>,
        featureIds: List<String>,
        flexiblePurposeIds: List<String>,
        specialFeatureIds: List<String>,
        specialPurposeIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, legIntPurposeIds,
        featureIds, flexiblePurposeIds, specialFeatureIds, specialPurposeIds, null, isIAB
    )

    /**
     * Also drops specialPurposeIds and passes an empty list in its place.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        legIntPurposeIds: List<String>,
        featureIds: List<String>,
        flexiblePurposeIds: List<String>,
        specialFeatureIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, legIntPurposeIds,
        featureIds, flexiblePurposeIds, specialFeatureIds, listOf(), null, isIAB
    )

    /**
     * Also drops specialFeatureIds, so both special lists end up empty.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        legIntPurposeIds: List<String>,
        featureIds: List<String>,
        flexiblePurposeIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, legIntPurposeIds,
        featureIds, flexiblePurposeIds, listOf(), listOf(), null, isIAB
    )

    /**
     * Also drops flexiblePurposeIds, so the last three lists are empty.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        legIntPurposeIds: List<String>,
        featureIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, legIntPurposeIds,
        featureIds, listOf(), listOf(), listOf(), null, isIAB
    )

    /**
     * Also drops featureIds, so only purposeIds and legIntPurposeIds can be non-empty.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        legIntPurposeIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, legIntPurposeIds,
        listOf(), listOf(), listOf(), listOf(), null, isIAB
    )

    /**
     * Also drops legIntPurposeIds, so purposeIds is the only list that can be non-empty.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        purposeIds: List<String>,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, purposeIds, listOf(), listOf(),
        listOf(), listOf(), listOf(), null, isIAB
    )

    /**
     * Drops every list, so the vendor has no purposes, features or urls.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        policyUrl: String?,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, policyUrl, listOf(), listOf(), listOf(), listOf(),
        listOf(), listOf(), null, isIAB
    )

    /**
     * Also drops policyUrl, so privacyPolicyUrl returns null.
     */
    constructor(
        id: String,
        name: String,
        namespaces: Namespaces?,
        isIAB: Boolean
    ) : this(
        id, name, namespaces, null, listOf(), listOf(), listOf(), listOf(),
        listOf(), listOf(), null, isIAB
    )

    /**
     * Also drops namespaces and passes null.
     */
    constructor(
        id: String,
        name: String,
        isIAB: Boolean
    ) : this(
        id, name, null, null, listOf(), listOf(), listOf(), listOf(), listOf(),
        listOf(), null, isIAB
    )

    /**
     * Also drops name. For example, Vendor("v1", true) has id "v1", name "", empty lists and null
     * namespaces, policyUrl and urls.
     */
    constructor(
        id: String,
        isIAB: Boolean
    ) : this(
        id, "", null, null, listOf(), listOf(), listOf(), listOf(), listOf(),
        listOf(), null, isIAB
    )

    /**
     * Also drops id, so both id and name are empty strings and only isIAB carries a value.
     */
    constructor(
        isIAB: Boolean
    ) : this(
        "", "", null, null, listOf(), listOf(), listOf(), listOf(), listOf(),
        listOf(), null, isIAB
    )
}
