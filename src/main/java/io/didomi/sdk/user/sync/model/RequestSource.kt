/*
 * Identifies the source of a batch sync request. It is public, unlike the internal sync models
 * beside it, and billable may be null.
 */
package io.didomi.sdk.user.sync.model

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
data class RequestSource(
    @b_2("domain")
    val domain: String,
    @b_2("key")
    val key: String,
    @b_2("version")
    val version: String,
    @b_2("type")
    val type: String,
    @b_2("billable")
    val billable: Boolean?
)
