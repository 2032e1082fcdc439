/*
 * Top-level sync response body that Gson reads, holding the "tcfcs" string and the token.
 */
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonFieldName

@Keep
data class ResponseUser(
    @field:JsonFieldName(value = "tcfcs") val tcfCs: String? = null,
    @field:JsonFieldName(value = "token") val token: ResponseToken? = null
)
