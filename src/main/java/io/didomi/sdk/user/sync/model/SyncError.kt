/*
 * Error body for a failed sync call, read from the "code", "message" and "name" keys.
 */
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * None of these fields has a default.
 */
@Keep
data class SyncError(
    @field:JsonFieldName(value = "code") val code: Int,
    @field:JsonFieldName(value = "message") val message: String,
    @field:JsonFieldName(value = "name") val name: String
)
