// Stand-in for the Melsadex ad SDK's disabled native placement (disabled.DisabledNativeAdPlacement, not
// in the tree): what MelsadexSDK hands out while the remote kill switch is on. Every request fails at
// once with the kill switch's reason, through the listener's onFailToReceiveAd.
package disabled

import ads.VideoPlaybackListener
import tv.melsadex.sdk.AdRequestSettings
import tv.melsadex.sdk.NativeAdListener
import tv.melsadex.sdk.NativeAdPlacement
import java.util.UUID

class DisabledNativeAdPlacement(private val reason: String?) : NativeAdPlacement {
    override fun requestAd(adRequestSettings: AdRequestSettings, nativeAdListener: NativeAdListener): UUID {
        nativeAdListener.onFailToReceiveAd(reason ?: "Melsadex SDK disabled")
        return UUID.randomUUID()
    }

    override fun requestAd(
        adRequestSettings: AdRequestSettings,
        nativeAdListener: NativeAdListener,
        videoPlaybackListener: VideoPlaybackListener,
    ): UUID = requestAd(adRequestSettings, nativeAdListener)
}
