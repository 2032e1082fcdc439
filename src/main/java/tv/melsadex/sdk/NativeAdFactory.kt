/*
 * Builds a NativeAd for one request. The request UUID, the listeners and the placement settings
 * are captured once. create combines them with the context, loggers, core, ad content and asset
 * version it receives for each ad.
 */
package tv.melsadex.sdk

import android.content.Context
import logging.AdLoggers
import ads.VideoPlaybackListener
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.model.Ad
import java.util.UUID

/**
 * Creates [NativeAd] instances using the scales of the given placement settings.
 */
internal class NativeAdFactory (
    val uuid: UUID,
    val listener: NativeAdListener,
    val format: VideoPlaybackListener,
    val placementSettings: AdPlacementSettings,
) : MelsadexAd.Companion.MelsadexAdFactory<MelsadexAd> {

    override fun create(context: Context, loggers: AdLoggers, core: AdCore, ad: Ad, assetVersion: String): MelsadexAd {
        // A new NativeAd is built on every call. The property named format is passed as the video
        // playback listener, and both scales are read from the placement settings.
        return NativeAd(
            context = context,
            loggers = loggers,
            adCore = core,
            adContent = ad,
            assetVersion = assetVersion,
            requestIdentifier = uuid,
            nativeAdListener = listener,
            videoPlaybackListener = format,
            adScale = placementSettings.adScale,
            mediaScale = placementSettings.mediaScale
        )
    }

}
