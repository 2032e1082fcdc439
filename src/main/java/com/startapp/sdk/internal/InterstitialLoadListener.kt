/*
 * Receives the interstitial load result for the controller and reports success or the failure text
 * to its listener.
 */
package com.startapp.sdk.internal

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

class InterstitialLoadListener(val controller: FullScreenAdController) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        // Clearing the rewarded ad makes show pick this interstitial, since show prefers a
        // rewarded ad.
        controller.rewardedAd = null
        controller.interstitialAd = ad

        // The null is typed as AdManagerAdView?, because a full-screen ad has no such view.
        controller.listener?.onLoaded(null as AdManagerAdView?)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // A failed reload clears both ads, so an older ad is not shown afterwards.
        controller.interstitialAd = null
        controller.rewardedAd = null

        controller.listener?.onLoadFailed(error.toString())
    }
}
