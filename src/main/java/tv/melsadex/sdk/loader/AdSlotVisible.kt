/*
 * Holds a visibility URL with its request headers and an optional error-tracking URL.
 */
package tv.melsadex.sdk.loader

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdSlotVisible(val adSlotVisibleUrl: String, val headers: Map<String, String>, val errorTrackingUrl: String? = null)
