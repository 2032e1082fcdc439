/*
 * Converts between a creative's width-to-height ratio and ad slot sizes, where the slot height is
 * the media height plus fixed header and footer heights.
 */
package tv.melsadex.sdk

import kotlin.math.roundToInt

class AdRatio(
       private val creativeRatio: Float,
       private val headerHeight: Int,
       private val footerHeight: Int
) {

    fun calculateHeight(mediaViewWidth: Int): Int {
        // For example, ratio 1.6, width 320, header 20 and footer 30 give 200 + 50 = 250.
        return (mediaViewWidth.toFloat() / creativeRatio + headerHeight + footerHeight).roundToInt()
    }

    fun getAdSlotRatio(adSlotWidth: Int): Float {
        return adSlotWidth.toFloat() / calculateHeight(adSlotWidth)
    }

    // Returns the media view (width, height) that fits the given slot height
    internal fun getMediaViewSizeFromSlotHeight(availableHeight: Int): Pair<Int, Int> {
        val mediaViewHeight = availableHeight - headerHeight - footerHeight
        return Pair(
           first = (mediaViewHeight * creativeRatio).roundToInt(),
           second = mediaViewHeight
        )
    }
}
