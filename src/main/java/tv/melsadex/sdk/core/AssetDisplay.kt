/*
 * Holds one asset's visibility and size, serialized for the ad script.
 */
package tv.melsadex.sdk.core

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssetDisplay(
    val visibility: Int,
    val width: Int,
    val height: Int,
)
