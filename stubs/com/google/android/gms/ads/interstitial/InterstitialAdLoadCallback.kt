// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback
// (com.google.android.gms.ads.interstitial), which no registry serves: the end of an interstitial
// request.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.LoadAdError

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(ad: InterstitialAd) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}
