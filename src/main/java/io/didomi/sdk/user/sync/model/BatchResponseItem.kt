/*
 * Holds one entry of a batch sync response, pairing an organization user ID with an optional user.
 * The raw JSON status string stays private and is read through status().
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
internal data class BatchResponseItem(
    @b_2("organization_user_id")
    val organizationUserId: String,
    @b_2("user")
    val user: ResponseUser?,
    // exposed as Status instead
    @b_2("status")
    private val statusStr: String
) {
    enum class Status(val value: String) {
        SUCCESS("success"),
        NOT_FOUND("not_found"),
        ERROR("error"),
        UNKNOWN("unknown");

        companion object {
            // Unrecognised values map to UNKNOWN
            fun fromValue(value: String) =
                Status.entries.firstOrNull { it.value == value } ?: UNKNOWN
        }
    }

    /**
     * Parses again on every call with case-sensitive matching: "not_found" gives NOT_FOUND, but
     * "Success" gives UNKNOWN.
     */
    fun status(): Status {
        return Status.fromValue(statusStr)
    }
}
