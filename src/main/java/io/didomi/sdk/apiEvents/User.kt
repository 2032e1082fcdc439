package io.didomi.sdk.apiEvents

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep
import io.didomi.sdk.consent.model.DcsUser

@Keep
data class User(
    /**
     * The user id.
     */
    @b_2("id")
    val id: String?,

    /**
     * The used user id type.
     */
    @b_2("id_type")
    val idType: String,

    /**
     * The country of the user.
     */
    @b_2("country")
    val country: String?,

    /**
     * The client agent of the user.
     */
    @b_2("agent")
    val agent: String,

    /**
     * The user consent token.
     */
    @b_2("token")
    val token: Token,

    /**
     * The identifier for the organization user, if provided.
     */
    @b_2("organization_user_id")
    val organizationUserId: String?,

    /**
     * The algorithm used for the encryption or hashing of the organization user's identifier, if provided.
     */
    @b_2("organization_user_id_algorithm")
    val organizationUserIdAlgorithm: String?,

    /**
     * The secret identifier of the organization user's algorithm.
     */
    @b_2("organization_user_id_sid")
    val organizationUserIdSid: String?,

    /**
     * The salt used to hash the organization user's identifier, if any.
     */
    @b_2("organization_user_id_salt")
    val organizationUserIdSalt: String?,

    /**
     * The hashed organization user's identifier, if any.
     */
    @b_2("organization_user_id_digest")
    val organizationUserIdDigest: String?,

    /**
     * The expiration time of the organization user's identifier, if any.
     */
    @b_2("organization_user_id_exp")
    val organizationUserIdExp: Long?,

    /**
     * The initialization vector used for the encryption of the organization user's identifier, if any.
     */
    @b_2("organization_user_id_iv")
    val organizationUserIdIv: String?,

    /**
     * The IAB TCF Consent String.
     */
    @b_2("tcfcs")
    val tcfConsentString: String?,

    /**
     * The IAB TCF Consent String version.
     */
    @b_2("tcfv")
    val tcfVersion: Int?,

    /**
     * The Additional Consent string.
     */
    @b_2("ac")
    val additionalConsent: String?,

    /**
     * The regulations applied.
     */
    @b_2("regs")
    val regs: Set<String>,

    /**
     * The DCS string.
     */
    @b_2("dcs")
    val dcs: String?,

    /**
     * The user info used for the DCS.
     */
    @b_2("dcs_user")
    val dcsUser: DcsUser?
)
