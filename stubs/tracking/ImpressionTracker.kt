// Stand-in for the Melsadex ad SDK's in-read info tracker (tracking.ImpressionTracker, not in the tree):
// the in-read's info row (an icon and a headline) shows once the video plays, and a tap on the icon
// opens the info page (target) in the browser.
package tracking

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import threading.MainThreadExecutor

class ImpressionTracker(
    private val iconView: ImageView,
    private val headlineView: TextView,
    private val target: String?,
) : PlayerProgressListener {
    init {
        target?.let { url ->
            iconView.setOnClickListener {
                runCatching {
                    it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }

    override fun onProgress(progress: Long) {
        if (progress > 0 && headlineView.visibility != View.VISIBLE) {
            MainThreadExecutor.runOnMainThread { headlineView.visibility = View.VISIBLE }
        }
    }
}
