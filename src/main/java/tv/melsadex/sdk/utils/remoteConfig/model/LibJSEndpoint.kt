/*
 * Carries the optional zip string read from the libJSEndpoint object.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class LibJSEndpoint(
    val zip: String?,
)
