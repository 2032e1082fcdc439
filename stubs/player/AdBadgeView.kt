// Stand-in for the Melsadex ad SDK's ad badge (player.AdBadgeView, not in the tree): the "ad" label over
// the video, shown and hidden at the adCore script's request; muted tells it is hidden on purpose.
package player

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView

class AdBadgeView(context: Context) : AppCompatTextView(context) {
    var muted = false

    init {
        text = "Publicité"
        setTextColor(Color.WHITE)
        setShadowLayer(2f, 0f, 0f, Color.BLACK)
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.BOTTOM)
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }
}
