// Stand-in for the Google Mobile Ads SDK's AdManagerInterstitialAdLoadCallback
// (com.google.android.gms.ads.admanager), which no registry serves: the end of an Ad Manager
// interstitial request.
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.LoadAdError

abstract class AdManagerInterstitialAdLoadCallback {
    open fun onAdLoaded(ad: AdManagerInterstitialAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}
