package io.didomi.sdk.models

import androidx.annotation.Keep
import io.didomi.sdk.Regulation
import com.google.gson.annotations.SerializedName as b_2

/**
 * Every field has a default, so a status missing any key still builds, and a missing regulation
 * falls back to GDPR. regulation is read from regulationString, so copy() and Gson's reflective
 * reading both give the stored one.
 */
@Keep
internal data class UserStatus(
    @b_2("purposes")
    val purposes: Purposes = Purposes(),
    @b_2("vendors")
    val vendors: Vendors = Vendors(),
    @b_2("user_id")
    val userId: String = "",
    @b_2("created")
    val created: String = "",
    @b_2("updated")
    val updated: String = "",
    @b_2("consent_string")
    val consentString: String = "",
    @b_2("addtl_consent")
    val additionalConsent: String = "",
    @b_2("didomi_dcs")
    val didomiDcs: String = "",
    @b_2("regulation")
    private val regulationString: String = Regulation.GDPR.value,
) {

    // Derived from the serialized value on each read and not serialized itself
    val regulation: Regulation get() = Regulation.a(regulationString) ?: Regulation.GDPR

    @Keep
    data class Ids(
        @b_2("disabled")
        val disabled: Set<String> = emptySet(),
        @b_2("enabled")
        val enabled: Set<String> = emptySet(),
    )

    /**
     * Essential purposes are a bare set with no disabled side.
     */
    @Keep
    data class Purposes(
        @b_2("global")
        val global: Ids = Ids(),
        @b_2("consent")
        val consent: Ids = Ids(),
        @b_2("legitimate_interest")
        val legitimateInterest: Ids = Ids(),
        @b_2("essential")
        val essential: Set<String> = emptySet(),
    )

    /**
     * Global, consent and legitimate-interest choices are each kept as their own Ids pair.
     */
    @Keep
    data class Vendors(
        @b_2("global")
        val global: Ids = Ids(),
        @b_2("global_consent")
        val globalConsent: Ids = Ids(),
        @b_2("global_li")
        val globalLegitimateInterest: Ids = Ids(),
        @b_2("consent")
        val consent: Ids = Ids(),
        @b_2("legitimate_interest")
        val legitimateInterest: Ids = Ids(),
    )
}
