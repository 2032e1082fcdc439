// Stand-in for the Melsadex ad SDK's in-read placement (inread.InReadAdPlacementImpl, not in the tree):
// asks the ad server for the placement's ad (or takes a prebid response), builds it with its AdCore
// (which runs the adCore script in the JS engine), and hands the listener an InReadAdView bound to it,
// or the ad itself for an InReadAdModelListener. An ad without a video, or any failure, ends in
// onFailToReceiveAd. The system property midezo.localServerPort points the host at 127.0.0.1.
package inread

import adlisteners.InReadAdListenerAdapter
import ads.VideoPlaybackListener
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AdLoggers
import org.json.JSONObject
import threading.MainThreadExecutor
import tv.melsadex.sdk.AdOpportunityTrackerView
import tv.melsadex.sdk.AdPlacementSettings
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.InReadAdModelListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.MelsadexSDK
import tv.melsadex.sdk.PrebidAdPlacement
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.MelsadexAd
import tv.melsadex.sdk.core.model.Ad
import tv.melsadex.sdk.engine.bridges.Bridges
import tv.melsadex.sdk.renderer.InReadAdView
import tv.melsadex.sdk.utils.sumologger.SumoLogger
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

private const val AD_HOST = "https://a.melsadex.example/"
private const val AD_PATH = "ads/melsadex/v1/ad"

/** The ad of a placement, as the ad server sends it; throws when there is none. Blocking. */
internal fun fetchMelsadexAd(pid: Int): String {
    val host = System.getProperty("midezo.localServerPort")?.trim()?.toIntOrNull()
        ?.let { "http://127.0.0.1:$it/" } ?: AD_HOST
    val c = URL("$host$AD_PATH?pid=$pid").openConnection() as HttpURLConnection
    c.connectTimeout = 10_000
    c.readTimeout = 10_000
    if (c.responseCode != 200) throw IllegalStateException("No ad for placement $pid (HTTP ${c.responseCode})")
    val body = c.inputStream.use { it.readBytes().decodeToString() }
    return JSONObject(body).getJSONObject("data").toString()
}

/** Builds the ad of [adJson] and waits for its AdCore; throws when the AdCore could not start. */
internal suspend fun <T : MelsadexAd> buildMelsadexAd(
    context: Context, pid: Int, adJson: String, placementSettings: AdPlacementSettings, bridges: Bridges,
    sumoLogger: SumoLogger?, factory: MelsadexAd.Companion.MelsadexAdFactory<T>,
): T {
    val ad = MelsadexAd.prepareAd(
        context, AdLoggers(sumoLogger), pid, adJson, placementSettings, MelsadexSDK.sdkVersion, bridges, factory,
    )
    if (ad.adCore.coreJob.isCancelled) {
        ad.clean()
        throw IllegalStateException("The ad's adCore script could not be run")
    }
    return ad
}

class InReadAdPlacementImpl internal constructor(
    private val pid: Int,
    private val context: Context,
    private val placementSettings: AdPlacementSettings,
    private val bridges: Bridges,
    private val sumoLogger: SumoLogger?,
) : InReadAdPlacement, PrebidAdPlacement {

    override fun requestAd(adRequestSettings: AdRequestSettings, inReadBaseListener: InReadAdBaseListener<*>): UUID =
        load(null, inReadBaseListener, null)

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID = load(null, inReadBaseListener, videoPlaybackListener)

    override fun getPrebidRequestData(adRequestSettings: AdRequestSettings, onComplete: (result: Result<JSONObject>) -> Unit) {
        onComplete(runCatching {
            JSONObject()
                .put("sdkVersion", MelsadexSDK.sdkVersion)
                .put("pid", pid)
                .put("adRequestSettings", JSONObject(adRequestSettings.toMap()))
        })
    }

    override fun loadAd(
        adResponse: String,
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID = load(adResponse, inReadBaseListener, videoPlaybackListener)

    private fun load(adResponse: String?, listener: InReadAdBaseListener<*>, videoListener: VideoPlaybackListener?): UUID {
        val requestId = UUID.randomUUID()
        MainThreadExecutor.runOnMainThread { listener.adOpportunityTrackerView(AdOpportunityTrackerView(context)) }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val adJson = adResponse ?: fetchMelsadexAd(pid)
                val ad = buildMelsadexAd(context, pid, adJson, placementSettings, bridges, sumoLogger, Factory(requestId, listener))
                if (ad.innerPlayerComponent == null) {
                    ad.clean()
                    throw IllegalStateException("The in-read ad has no video")
                }
                ad.setAdListener(InReadAdListenerAdapter(listener, videoListener))
                withContext(Dispatchers.Main) {
                    @Suppress("UNCHECKED_CAST")
                    val receiver = listener as InReadAdBaseListener<AdModel>
                    if (listener is InReadAdModelListener) receiver.onAdReceived(ad, ad.adRatio)
                    else receiver.onAdReceived(InReadAdView(context).also { it.bind(ad) }, ad.adRatio)
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) { listener.onFailToReceiveAd(e.message ?: e.toString()) }
            }
        }
        return requestId
    }

    private class Factory(private val requestId: UUID, private val listener: InReadAdBaseListener<*>) :
        MelsadexAd.Companion.MelsadexAdFactory<AdInstance> {
        override fun create(context: Context, loggers: AdLoggers, adCore: AdCore, adContent: Ad, assetVersion: String) =
            AdInstance(context, loggers, adCore, adContent, assetVersion, requestId, listener)
    }
}
