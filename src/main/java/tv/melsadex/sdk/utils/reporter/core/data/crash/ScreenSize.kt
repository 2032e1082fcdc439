/*
 * Holds a screen's height, width and dpi as whole numbers for the device section of a report.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScreenSize(
    val height: Int,
    val width: Int,
    val dpi: Int
)
