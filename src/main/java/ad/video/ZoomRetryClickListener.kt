package ad.video

import android.view.View
import tv.melsadex.sdk.core.AdCore

/**
 * The end screen's click handler (an R8-merged listener over ZoomRetryListener, whose held object is the
 * ad's AdCore). Kind 0, the call-to-action button, is a click on the ad: it tells the adCore script, which
 * opens the ad's link.
 */
class ZoomRetryClickListener(val listener: ZoomRetryListener, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (listener.tutorialActivity as AdCore).run { jsEngine.evaluate(AdCore.createScript("notifyAdClicked()")) }
        }
    }
}
