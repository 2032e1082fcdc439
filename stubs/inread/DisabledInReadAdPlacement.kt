// Stand-in for the Melsadex ad SDK's disabled in-read placement (inread.DisabledInReadAdPlacement, not
// in the tree): what MelsadexSDK hands out while the remote kill switch is on. Every request fails at
// once with the kill switch's reason, through the listener's onFailToReceiveAd.
package inread

import ads.VideoPlaybackListener
import org.json.JSONObject
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.InReadAdBaseListener
import tv.melsadex.sdk.InReadAdPlacement
import tv.melsadex.sdk.PrebidAdPlacement
import java.util.UUID

class DisabledInReadAdPlacement(private val reason: String?) : InReadAdPlacement, PrebidAdPlacement {
    private val failReason get() = reason ?: "Melsadex SDK disabled"

    override fun requestAd(adRequestSettings: AdRequestSettings, inReadBaseListener: InReadAdBaseListener<*>): UUID {
        inReadBaseListener.onFailToReceiveAd(failReason)
        return UUID.randomUUID()
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID = requestAd(adRequestSettings, inReadBaseListener)

    override fun getPrebidRequestData(adRequestSettings: AdRequestSettings, onComplete: (result: Result<JSONObject>) -> Unit) {
        onComplete(Result.failure(IllegalStateException(failReason)))
    }

    override fun loadAd(
        adResponse: String,
        adRequestSettings: AdRequestSettings,
        inReadBaseListener: InReadAdBaseListener<*>,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID = requestAd(adRequestSettings, inReadBaseListener)
}
