// Stand-in for the Melsadex ad SDK's native placement (nativeads.NativeAdPlacementImpl, not in the tree):
// asks the ad server for the placement's ad, builds a NativeAd with its AdCore (which runs the adCore
// script in the JS engine) through NativeAdFactory, and hands it to the listener; any failure ends in
// onFailToReceiveAd.
package nativeads

import ads.VideoPlaybackListener
import android.content.Context
import inread.buildMelsadexAd
import inread.fetchMelsadexAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import threading.MainThreadExecutor
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.NativeAd
import tv.melsadex.sdk.NativeAdFactory
import tv.melsadex.sdk.NativeAdListener
import tv.melsadex.sdk.NativeAdPlacement
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import java.util.UUID

class NativeAdPlacementImpl internal constructor(
    private val pid: Int,
    private val context: Context,
    private val placementSettings: AdPlacementSettings,
    private val bridges: Bridges,
    private val sumoLogger: SumoLogger?,
) : NativeAdPlacement {

    override fun requestAd(adRequestSettings: AdRequestSettings, nativeAdListener: NativeAdListener): UUID =
        requestAd(adRequestSettings, nativeAdListener, NoPlaybackListener)

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID {
        val requestId = UUID.randomUUID()
        MainThreadExecutor.runOnMainThread { nativeAdListener.adOpportunityTrackerView(AdOpportunityTrackerView(context)) }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val factory = NativeAdFactory(requestId, nativeAdListener, videoPlaybackListener, placementSettings)
                val ad = buildMelsadexAd(context, pid, fetchMelsadexAd(pid), placementSettings, bridges, sumoLogger, factory)
                withContext(Dispatchers.Main) { nativeAdListener.onAdReceived(ad as NativeAd) }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) { nativeAdListener.onFailToReceiveAd(e.message ?: e.toString()) }
            }
        }
        return requestId
    }

    /** Playback events of a request made without a playback listener are dropped. */
    private object NoPlaybackListener : VideoPlaybackListener {
        override fun onVideoPlay() {}
        override fun onVideoPause() {}
        override fun onVideoComplete() {}
    }
}
