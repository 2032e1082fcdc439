/*
 * Forwards each ad event to one of two wrapped listeners: closing, clicks, fullscreen changes,
 * errors and impressions go to the in-read listener, while video completion, pause and play go to
 * the optional video listener.
 */
package adlisteners

import ads.VideoPlaybackListener
import tv.melsadex.sdk.InReadAdBaseListener

/**
 * Wraps a [InReadAdBaseListener] and a [VideoPlaybackListener] to be passed as an [AdEventListener].
 */
class InReadAdListenerAdapter(
    @JvmField val inReadAdListener: InReadAdBaseListener<*>,
    @JvmField val videoListener: VideoPlaybackListener?,
) : AdEventListener {

    /**
     * When no video listener was given, this and the pause and play callbacks are silently
     * dropped.
     */
    override fun onVideoComplete() {
        videoListener?.onVideoComplete()
    }

    override fun onAdClosed() {
        inReadAdListener.onAdClosed()
    }

    override fun onAdClicked() {
        inReadAdListener.onAdClicked()
    }

    override fun onAdCollapsedFromFullscreen() {
        inReadAdListener.onAdCollapsedFromFullscreen()
    }

    override fun onAdError(adId: Int, description: String) {
        inReadAdListener.onAdError(adId, description)
    }

    override fun onAdExpandedToFullscreen() {
        inReadAdListener.onAdExpandedToFullscreen()
    }

    override fun onAdImpression() {
        inReadAdListener.onAdImpression()
    }

    override fun onPlaybackPause() {
        videoListener?.onVideoPause()
    }

    override fun onPlaybackPlay() {
        videoListener?.onVideoPlay()
    }
}
