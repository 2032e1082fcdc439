// Stand-in for the Melsadex ad SDK's in-read view callback (callbacks.ViewCallback, not in the tree): what
// the in-read ad runs on its view when the ad asks for it; kind 1 scales the view out (the ad closes),
// kind 2 lays it out again (its ratio or its credits changed).
package callbacks

import tv.melsadex.sdk.renderer.InReadAdView

class ViewCallback(private val view: InReadAdView, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> InReadAdView.bindScaleOut(view)
            else -> InReadAdView.bindRequestLayout(view)
        }
    }
}
