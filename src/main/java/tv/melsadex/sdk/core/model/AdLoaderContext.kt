/*
 * Holds the user agent string sent along with ad loading.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AdLoaderContext(
    val userAgent: String
)
