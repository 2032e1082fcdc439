/*
 * Ad-choice asset model decoded by Moshi from an id, a type, a visibility flag and a nested link
 * object, with AssetInfo members mapped onto those fields.
 */
package tv.melsadex.sdk.core.model

import adlisteners.AssetInfo
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class AdChoiceAsset(
    val id: Int,
    val type: AssetType,
    val shouldEvaluateVisibility: Boolean,
    val link: AssetLink
) : AssetInfo() {
    override val formatId: Int
        get() = id

    override val isSkippable: Boolean
        get() = shouldEvaluateVisibility

    override val assetType: AssetType
        get() = type

    @JsonClass(generateAdapter = true)
    data class AssetLink(val url: String)
}
