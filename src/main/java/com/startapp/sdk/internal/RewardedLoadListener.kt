/*
 * Receives the rewarded load result for the controller and passes success or the failure text to
 * its listener.
 */
package com.startapp.sdk.internal

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedLoadListener(val controller: FullScreenAdController) : RewardedAdLoadCallback() {
    override fun onAdLoaded(ad: RewardedAd) {
        // Clearing the interstitial leaves this rewarded ad as the only one show can display.
        controller.interstitialAd = null
        controller.rewardedAd = ad

        controller.listener?.onLoaded(null as AdManagerAdView?)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Both ads are dropped on failure, so show has nothing stale to display.
        controller.rewardedAd = null
        controller.interstitialAd = null

        controller.listener?.onLoadFailed(error.toString())
    }
}
