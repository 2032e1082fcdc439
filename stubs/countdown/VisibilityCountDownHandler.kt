// Stand-in for the Melsadex ad SDK's count-down visibility handler (countdown.VisibilityCountDownHandler, also
// named tracking. and assets.VisibilityCountDownHandler; not in the tree): an item of the video's component that shows
// its view once the video has played the given number of seconds (none: at once).
package countdown

import android.view.View
import tracking.PlayerProgressListener

class VisibilityCountDownHandler(val view: View, countDownSeconds: Number?) : PlayerProgressListener {
    private val countDownMillis = (countDownSeconds?.toLong() ?: 0L) * 1000L

    /** The video's position in milliseconds. */
    override fun onProgress(progress: Long) {
        if (progress >= countDownMillis && view.visibility != View.VISIBLE) view.post { view.visibility = View.VISIBLE }
    }
}
