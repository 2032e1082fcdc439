// Stand-in for the Melsadex ad SDK's full-screen registry (fullscreen.FullScreenAdRegistry and
// FullScreenAdHolder, not in the tree): holds, under an id, the in-read ad that
// MelsadexFullScreenActivity shows, with the view it came from. Callers store weak references; the
// registry keeps each holder until its entry is removed or cleared, so the screen finds it.
package fullscreen

import inread.AdInstance
import java.lang.ref.WeakReference
import tv.melsadex.sdk.renderer.InReadAdView

object FullScreenAdRegistry {
    val holders: HashMap<Int, WeakReference<FullScreenAdHolder>> = HolderMap()

    /** The screen's name for [holders]. */
    val adsById get() = holders

    private class HolderMap : HashMap<Int, WeakReference<FullScreenAdHolder>>() {
        private val kept = HashMap<Int, FullScreenAdHolder>()

        override fun put(key: Int, value: WeakReference<FullScreenAdHolder>): WeakReference<FullScreenAdHolder>? {
            value.get()?.let { kept[key] = it } ?: kept.remove(key)
            return super.put(key, value)
        }

        override fun remove(key: Int): WeakReference<FullScreenAdHolder>? {
            kept.remove(key)
            return super.remove(key)
        }

        override fun clear() {
            kept.clear()
            super.clear()
        }
    }
}

class FullScreenAdHolder(val viewFactory: InReadAdView, val ad: AdInstance) {
    /** The screen's name for [ad]. */
    val adInstance get() = ad
}
