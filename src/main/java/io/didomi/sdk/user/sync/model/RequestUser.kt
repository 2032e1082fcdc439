/*
 * Describes the JSON body of a user sync request: the user id, an organization user id with
 * optional algorithm, salt, digest, expiry and iv values, the consent token, TCF fields and a set
 * of regulation strings. Gson builds the JSON from the field annotations, each naming the exact
 * key the server reads.
 */
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * The class is kept through code shrinking so Gson's reflection still finds its fields. Only
 * synchronizedUsers has a default, so every other value must be given when a request is built.
 */
@Keep
data class RequestUser(
    @field:JsonFieldName(value = "id") val id: String,
    @field:JsonFieldName(value = "organization_user_id") val organizationUserId: String,
    @field:JsonFieldName(value = "organization_user_id_algorithm") val organizationUserIdAlgorithm: String?,
    @field:JsonFieldName(value = "organization_user_id_sid") val organizationUserIdSid: String?,
    @field:JsonFieldName(value = "organization_user_id_salt") val organizationUserIdSalt: String?,
    @field:JsonFieldName(value = "organization_user_id_digest") val organizationUserIdDigest: String?,
    @field:JsonFieldName(value = "organization_user_id_exp") val organizationUserIdExp: Long?,
    @field:JsonFieldName(value = "organization_user_id_iv") val organizationUserIdIv: String?,
    @field:JsonFieldName(value = "synchronized_users") val synchronizedUsers: List<RequestSynchronizedUser>? = null,
    @field:JsonFieldName(value = "agent") val agent: String,
    @field:JsonFieldName(value = "token") val token: RequestToken,
    @field:JsonFieldName(value = "tcfcs") val tcfcs: String?,
    @field:JsonFieldName(value = "tcfv") val tcfv: Int?,
    @field:JsonFieldName(value = "last_sync") val lastSync: String?,
    @field:JsonFieldName(value = "regs") val regs: Set<String>
)
