// Stand-in for the Melsadex ad SDK's full-screen registry (fullscreen.FullScreenAdRegistry and
// FullScreenAdHolder, not in the tree): holds, weakly and under an id, the in-read ad that
// MelsadexFullScreenActivity shows, with the view it came from.
package fullscreen

import inread.AdInstance
import java.lang.ref.WeakReference
import tv.melsadex.sdk.renderer.InReadAdView

object FullScreenAdRegistry {
    val holders = HashMap<Int, WeakReference<FullScreenAdHolder>>()

    /** The screen's name for [holders]. */
    val adsById get() = holders
}

class FullScreenAdHolder(val viewFactory: InReadAdView, val ad: AdInstance) {
    /** The screen's name for [ad]. */
    val adInstance get() = ad
}
