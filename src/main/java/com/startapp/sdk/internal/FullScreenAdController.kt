/*
 * Keeps the full-screen ad that the load callbacks store, rewarded or interstitial, and shows it
 * with events sent to listener. Each successful load sets one field and clears the other, so with
 * neither set, show does nothing.
 */
package com.startapp.sdk.internal

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.startapp.sdk.ads.external.config.AdUnitConfig

class FullScreenAdController(val context: Context, val config: AdUnitConfig) : AdDisplayable {
    var interstitialAd: AdManagerInterstitialAd? = null
    var rewardedAd: RewardedAd? = null
    var listener: AdEventListener? = null

    override fun show(activity: Activity) {
        // Callbacks are attached on every call, before showing, so the first display events
        // already reach listener.
        rewardedAd?.setFullScreenContentCallback(RewardedContentForwarder(this))
        interstitialAd?.fullScreenContentCallback = FullScreenContentForwarder(this)
        // A rewarded ad is shown when one is loaded, else the interstitial; only the fact of a
        // reward is forwarded.
        rewardedAd?.show(activity, ::onRewardEarned)
        if (rewardedAd == null) interstitialAd?.show(activity)
    }

    private fun onRewardEarned(reward: RewardItem) {
        listener?.onRewarded()
    }
}
