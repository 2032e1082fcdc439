package tv.melsadex.sdk

import ads.VideoPlaybackListener

import java.util.UUID

/**
 * Placement-level contract for requesting native ads and optionally tracking video events.
 */
interface NativeAdPlacement {
    /**
     * Requests a native ad using [adRequestSettings] and reports the lifecycle via [nativeAdListener].
     *
     * This variant does not provide a [VideoPlaybackListener].
     *
     * @return The request identifier.
     */
    fun requestAd(adRequestSettings: AdRequestSettings, nativeAdListener: NativeAdListener): UUID

    /**
     * Requests a native ad using [adRequestSettings], reports the lifecycle via [nativeAdListener],
     * and reports video playback events to [videoPlaybackListener].
     *
     * @return The request identifier.
     */
    fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID
}
