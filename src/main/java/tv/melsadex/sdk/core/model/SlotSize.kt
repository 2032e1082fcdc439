package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonClass

/** The ad slot's sizes in dp, sent to the ad's script as the view is measured. */
@JsonClass(generateAdapter = true)
data class SlotSize(
    val mediaWidth: Int,
    val mediaHeight: Int,
    val adViewWidth: Int,
    val adViewHeight: Int,
    val containerWidth: Int,
    val containerHeight: Int,
)
