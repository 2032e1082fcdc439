/*
 * Holds a parsed video asset and its nested player settings. VideoAssetForParsing carries the same
 * fields as VideoAsset except rawJson, names the asset type as type, and is marked for a Moshi
 * JSON adapter.
 */
package tv.melsadex.sdk.core.model

import adlisteners.AssetInfo
import com.squareup.moshi.JsonClass

public data class VideoAsset(
	public val id: Int,
	override val assetType: AssetType,
	public val url: String,
	public val mimeType: String,
	public val ratio: Float,
	public val settings: Settings,
	public val omEnabled: Boolean,
	public val shouldEvaluateVisibility: Boolean,
	public val baseURL: String,
	public val rawJson: String,
): AssetInfo() {
	override val formatId: Int get() = id

	override val isSkippable: Boolean get() = shouldEvaluateVisibility

	/**
	 * Matches the whole string, case included, so "application/javascript; charset=utf-8" gives
	 * false.
	 */
	public val isJavascriptMimeType: Boolean
		get() = mimeType == "application/javascript" || mimeType == "application/x-javascript"

	/**
	 * Labels assetType as type and prints rawJson in full.
	 */
	override fun toString(): String =
		"VideoAsset(id=$id, type=$assetType, url=$url, mimeType=$mimeType, ratio=$ratio, settings=$settings, " +
			"omEnabled=$omEnabled, shouldEvaluateVisibility=$shouldEvaluateVisibility, baseURL=$baseURL, " +
			"rawJson=$rawJson)"

	/**
	 * soundButton and progressBar must be present; endScreen may be null, as may every field of
	 * CallButton.
	 */
	@JsonClass(generateAdapter = true)
	public data class Settings(
		public val soundButton: SoundButton,
		public val progressBar: Boolean,
		public val endScreen: EndscreenSettings?,
	) {
		@JsonClass(generateAdapter = true)
		public data class SoundButton(
			public val display: Boolean,
			public val countdownSeconds: Int,
		)

		@JsonClass(generateAdapter = true)
		public data class EndscreenSettings(
			public val rewindLabel: String,
			public val callButton: CallButton?,
			public val autoClose: Boolean?,
			public val countdown: Int?,
		)

		@JsonClass(generateAdapter = true)
		public data class CallButton(
			public val type: String?,
			public val text: String?,
		)
	}

	public companion object {
		@JsonClass(generateAdapter = true)
		data class VideoAssetForParsing(
			val id: Int,
			val type: AssetType,
			val url: String,
			val mimeType: String,
			val ratio: Float,
			val settings: Settings,
			val omEnabled: Boolean,
			val shouldEvaluateVisibility: Boolean,
			val baseURL: String,
		)
	}
}
