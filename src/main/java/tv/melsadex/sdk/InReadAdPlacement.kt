package tv.melsadex.sdk

import ads.VideoPlaybackListener

import java.util.UUID

/**
 * Placement-level contract for requesting in-read ads and optionally tracking video state.
 */
interface InReadAdPlacement {
    /**
     * Requests an ad using [adRequestSettings] and reports the lifecycle via [inReadBaseListener].
     *
     * This variant does not provide a [VideoPlaybackListener].
     *
     * @return The request identifier.
     */
    fun requestAd(adRequestSettings: AdRequestSettings, inReadBaseListener: InReadAdBaseListener<*>): UUID

    /**
     * Requests an ad using [adRequestSettings], reports the lifecycle via [inReadBaseListener],
     * and reports video playback events to [videoPlaybackListener].
     *
     * @return The request identifier.
     */
    fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID
}
