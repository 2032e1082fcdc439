// Stand-in for the Google Mobile Ads SDK's RewardedAd (com.google.android.gms.ads.rewarded), which no
// registry serves: a loaded rewarded ad from the local ad stand-in. Closing it after it was shown
// earns its reward (one item).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenStandIn
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.StandInCreative
import com.google.android.gms.ads.admanager.AdManagerAdRequest

class RewardedAd private constructor(creative: StandInCreative) {
    private var callback: FullScreenContentCallback? = null
    private val screen = FullScreenStandIn(creative)

    fun setFullScreenContentCallback(callback: FullScreenContentCallback?) {
        this.callback = callback
    }

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) =
        screen.show(activity, { callback }) { listener.onUserEarnedReward(RewardItem(1, "reward")) }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: RewardedAdLoadCallback) {
            StandInCreative.fetch(adUnitId, "rewarded") { creative ->
                if (creative == null) callback.onAdFailedToLoad(LoadAdError.noFill())
                else callback.onAdLoaded(RewardedAd(creative))
            }
        }
    }
}
