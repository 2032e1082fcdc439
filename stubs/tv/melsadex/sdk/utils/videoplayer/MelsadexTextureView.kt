// Stand-in for the Melsadex ad SDK's video surface (tv.melsadex.sdk.utils.videoplayer.MelsadexTextureView,
// not in the tree): a TextureView that keeps the video's width/height ratio, measuring its height from
// its width once the ratio is known.
package tv.melsadex.sdk.utils.videoplayer

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

class MelsadexTextureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {
    private var ratio = 0f

    fun setVideoWidthHeightRatio(ratio: Float) {
        if (this.ratio == ratio) return
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f) setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
    }
}
