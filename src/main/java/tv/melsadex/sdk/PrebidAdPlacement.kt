package tv.melsadex.sdk

import ads.VideoPlaybackListener

import java.util.UUID

import org.json.JSONObject

/**
 * Placement-level contract for loading ads through Prebid.
 *
 * [getPrebidRequestData] provides the data for the Prebid request, and [loadAd] loads an ad from the Prebid
 * response.
 */
interface PrebidAdPlacement {
    /**
     * Generates the Prebid ad request data and delivers it asynchronously through [onComplete].
     */
    fun getPrebidRequestData(
        adRequestSettings: AdRequestSettings,
        onComplete: (result: Result<JSONObject>) -> Unit,
    )

    /**
     * Loads the ad from [adResponse], reports its lifecycle via [inReadBaseListener] and video playback events
     * to [videoPlaybackListener].
     *
     * @return The request identifier.
     */
    fun loadAd(
        adResponse: String,
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID
}
