package app.runnable

import H7.p_2
import Pe.l_2
import Qe.e_2
import android.graphics.Typeface
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.batch.android.BatchBannerView
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.feature.zoom.view.ArticleBoxZoomView

/**
 * Runs one of several deferred actions on [receiver] with [param], chosen by [kind].
 */
class MultiTaskRunnable(
    val kind: Int,
    val receiver: Any,
    val param: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            // articleBoxListener is nullable; when it is null, nothing runs and param is not cast.
            0 -> (receiver as ArticleBoxZoomView).articleBoxListener?.invoke(param as ArticleBox)
            1 -> (receiver as ResourcesCompat.FontCallback).onFontRetrieved(param as Typeface)

            else -> {
                val value = receiver
                // Every kind other than 0, 1 and 2 takes the banner path; a receiver or param of
                // the wrong type throws ClassCastException.
                when (kind) {
                    2 -> {
                        // Forwards [param] to the player as event 1008.
                        val dispatcher = value as l_2
                        val player = dispatcher.b.`this$0`
                        val collector = player.f
                        val counters = param as e_2
                        // The same eventTime goes to F and into the p_2 built for it.
                        val eventTime = collector.E()
                        collector.F(eventTime, 1008, p_2(eventTime, counters))
                    }
                    else -> BatchBannerView.b(value as BatchBannerView, param as FrameLayout)
                }
            }
        }
    }
}
