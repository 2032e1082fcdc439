// Stand-in for the Melsadex ad SDK's full-screen click handler (ads.FullScreenClickListener, not in the
// tree). Kind 0, the close button: the ad leaves the screen, goes back to the in-read view it came from,
// the adCore script hears the ad left full screen, and the screen closes.
package ads

import android.app.Activity
import android.view.View
import fullscreen.FullScreenAdHolder
import inread.AdInstance
import tv.melsadex.sdk.core.AdCore

class FullScreenClickListener(
    private val activity: Activity,
    private val holder: FullScreenAdHolder,
    private val ad: AdInstance,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                ad.unregisterContainerView()
                ad.adCore.jsEngine.evaluate(AdCore.createScript("notifyFullscreenCollapsed()"))
                holder.viewFactory.bind(ad)
                activity.finish()
            }
        }
    }
}
