// Stand-in for the Melsadex ad SDK's visibility handler (visibility.VisibilityHandler, not in the tree):
// one visibility tracker per lifecycle owner that shows the ad, over the ad's asset components, and the
// views the ad counts as its own (friendly obstructions).
package visibility

import android.view.View
import androidx.lifecycle.LifecycleOwner
import assetcomponents.AdChoicesView
import helpers.VisibilityTracker
import tv.melsadex.sdk.core.AssetDisplay
import tv.melsadex.sdk.core.components.AssetComponent
import java.lang.ref.WeakReference

class VisibilityHandler(
    views: List<Any>,
    private val onDisplayChanged: (Map<Int, AssetDisplay>) -> Unit,
) {
    private val components: List<AssetComponent> = views.flatMap {
        when (it) {
            is AssetComponent -> listOf(it)
            is AdChoicesView -> it.components
            else -> emptyList()
        }
    }
    val trackers = HashMap<LifecycleOwner, VisibilityTracker>()
    val friendlyViews = ArrayList<WeakReference<View>>()

    /** Main thread. */
    fun startTracking(owner: LifecycleOwner) {
        trackers.getOrPut(owner) { VisibilityTracker(components, onDisplayChanged) }.start()
    }

    fun stopTracking(owner: LifecycleOwner) {
        trackers[owner]?.stop()
    }
}
