/*
 * Holds an image asset's id, type, url and visibility flag, exposing id as formatId and
 * shouldEvaluateVisibility as isSkippable through AssetInfo.
 */
package tv.melsadex.sdk.core.model

import adlisteners.AssetInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageAsset(
    val id: Int,
    val type: AssetType,
    val url: String,
    val shouldEvaluateVisibility: Boolean
) : AssetInfo() {

  override val formatId: Int
    get() = id
  override val assetType: AssetType
    get() = type
  override val isSkippable: Boolean
    get() = shouldEvaluateVisibility
}
