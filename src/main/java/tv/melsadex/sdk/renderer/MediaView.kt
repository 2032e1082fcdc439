/*
 * FrameLayout that hosts rendered media and stores the chosen MediaScale and AdScale, both null
 * until set; it applies neither itself.
 */
package tv.melsadex.sdk.renderer

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * View container for media rendering
 */
class MediaView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var mediaScale: MediaScale? = null
    var adScale: AdScale? = null

    companion object {
        const val TAG = "MediaView"
    }
}
