/*
 * Pairs a url, read from the JSON key endpoint, with a required sampling number.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Collector(
    @Json(name = "endpoint")
    val url: String,
    val sampling: Double,
)
