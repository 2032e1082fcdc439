/*
 * Models the token in a sync response: created and updated strings plus its consents.
 */
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Every field defaults to null, which stays null when its key is absent.
 */
@Keep
data class ResponseToken(
    @field:JsonFieldName(value = "created") val created: String? = null,
    @field:JsonFieldName(value = "updated") val updated: String? = null,
    @field:JsonFieldName(value = "consents") val consents: ResponseConsents? = null
)
