/*
 * Wraps one string list under the JSON key "and", empty by default.
 */
package tv.melsadex.sdk.utils.remoteConfig.circuitBreaker.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class DisabledSDKs(
    val and: List<String> = mutableListOf()

)
