/*
 * Describes where an API event comes from, written by Gson under the b_2 names; only deploymentId
 * may be null.
 */
package io.didomi.sdk.apiEvents

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep

@Keep
internal data class Source(
    @b_2("type")
    val type: String,
    @b_2("key")
    val key: String,
    @b_2("domain")
    val domain: String,
    @b_2("version")
    val version: String,
    @b_2("deployment_id")
    val deploymentId: String?
)
