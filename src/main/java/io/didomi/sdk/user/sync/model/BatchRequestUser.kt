/*
 * Describes one user inside a batch sync request, written to JSON through Gson. Only the
 * organization user ID is required; the algorithm, sid, salt, digest, expiry and IV values may be
 * null.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

/**
 * Keeps the class and its fields through code shrinking so that Gson can still reach them by
 * reflection.
 */
@Keep
internal data class BatchRequestUser(
    @b_2("organization_user_id")
    val organizationUserId: String,
    @b_2("organization_user_id_algorithm")
    val organizationUserIdAlgorithm: String?,
    @b_2("organization_user_id_sid")
    val organizationUserIdSid: String?,
    @b_2("organization_user_id_salt")
    val organizationUserIdSalt: String?,
    @b_2("organization_user_id_digest")
    val organizationUserIdDigest: String?,
    @b_2("organization_user_id_exp")
    val organizationUserIdExp: Long?,
    @b_2("organization_user_id_iv")
    val organizationUserIdIv: String?
)
