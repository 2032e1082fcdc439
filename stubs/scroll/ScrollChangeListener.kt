// Stand-in for the Melsadex ad SDK's scroll listener (scroll.ScrollChangeListener, not in the tree): a
// scroll of the page sends the slot's bounds to the script-driven player again.
package scroll

import android.view.ViewTreeObserver
import tv.melsadex.sdk.core.components.player.adplayer.studio.StudioSlotBounds

class ScrollChangeListener(private val slotBounds: StudioSlotBounds) : ViewTreeObserver.OnScrollChangedListener {
    override fun onScrollChanged() = slotBounds.updateBounds()
}
