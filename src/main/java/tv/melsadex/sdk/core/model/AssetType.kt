/*
 * Maps the type string in an ad asset's JSON to an enum constant and back, through the Moshi
 * adapter methods of the companion. The is-checks sort the constants into video, image, text and
 * ad-choices kinds; CONTAINER and UNKNOWN fall in none of them.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** The kind of an ad asset, under its name in the ad's JSON ("type"). */
enum class AssetType(val value: String) {
    VIDEO("video"), MAIN_IMAGE("main_image"), ICON_IMAGE("icon_image"), TITLE("title"), MAIN_TEXT("main_text"),
    CALL_TO_ACTION("call_to_action"), SPONSORED("sponsored"), STAR_RATING("star_rating"), PRICE("price"),
    AD_CHOICES("ad_choices"), CONTAINER("container"), UNKNOWN("unknown");

    fun isVideo() = this == VIDEO
    fun isImage() = this == MAIN_IMAGE || this == ICON_IMAGE
    fun isText() = this in listOf(TITLE, MAIN_TEXT, CALL_TO_ACTION, SPONSORED, STAR_RATING, PRICE)
    fun isAdChoice() = this == AD_CHOICES
    fun isUnknown() = this == UNKNOWN

    companion object {
        /**
         * Matching is exact and case-sensitive: "banner" or "VIDEO" match no value and give
         * UNKNOWN, so an unknown asset kind doesn't make parsing fail.
         */
        fun parse(value: String): AssetType = values().firstOrNull { it.value == value } ?: UNKNOWN

        @FromJson fun fromJson(value: String): AssetType = parse(value)

        @ToJson fun toJson(type: AssetType): String = type.value
    }
}
