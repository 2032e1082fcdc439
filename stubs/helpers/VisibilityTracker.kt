// Stand-in for the Melsadex ad SDK's visibility tracker (helpers.VisibilityTracker, not in the tree):
// while started, it measures every 250 ms on the main thread the share of each asset's view that is on
// screen (its visible rectangle against its size) and reports the assets' display (share in percent,
// size in dp) by asset id when it changes; nothing is reported before some part of the ad is seen.
package helpers

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import tv.melsadex.sdk.core.AssetDisplay
import tv.melsadex.sdk.core.components.AssetComponent

class VisibilityTracker(
    private val components: List<AssetComponent>,
    private val onDisplayChanged: (Map<Int, AssetDisplay>) -> Unit,
) {
    private val handler = Handler(Looper.getMainLooper())
    private val rect = Rect()
    private var last: Map<Int, AssetDisplay>? = null
    private var running = false
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            measure()
            handler.postDelayed(this, PERIOD_MS)
        }
    }

    fun start() {
        if (running) return
        running = true
        handler.post(tick)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(tick)
    }

    private fun measure() {
        val display = components.mapNotNull { c -> c.view?.let { c.formatId to display(it) } }.toMap()
        if (display == last) return
        if (last == null && display.values.all { it.visibility == 0 }) return
        last = display
        onDisplayChanged(display)
    }

    private fun display(view: View): AssetDisplay {
        val area = view.width.toLong() * view.height
        val shown = if (area > 0 && view.isShown && view.getGlobalVisibleRect(rect)) rect.width().toLong() * rect.height() else 0L
        val density = view.resources.displayMetrics.density
        return AssetDisplay(
            if (area > 0) (shown * 100 / area).toInt().coerceIn(0, 100) else 0,
            (view.width / density).toInt(),
            (view.height / density).toInt(),
        )
    }

    companion object {
        private const val PERIOD_MS = 250L
    }
}
