/*
 * Holds a text asset for AssetInfo, reporting id as formatId and shouldEvaluateVisibility as
 * isSkippable; callers that omit the defaulted visibilityCountDownSeconds must pass
 * shouldEvaluateVisibility by name.
 */
package tv.melsadex.sdk.core.model

import adlisteners.AssetInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TextAsset(
    val id: Int,
    val type: AssetType,
    val text: String,
    val visibilityCountDownSeconds: Long? = null,
    val shouldEvaluateVisibility: Boolean
) : AssetInfo() {

  override val formatId: Int
    get() = id
  override val assetType: AssetType
    get() = type
  override val isSkippable: Boolean
    get() = shouldEvaluateVisibility
}
