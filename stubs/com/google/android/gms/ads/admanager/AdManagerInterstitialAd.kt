// Stand-in for the Google Mobile Ads SDK's AdManagerInterstitialAd
// (com.google.android.gms.ads.admanager), which no registry serves: an interstitial of Google Ad
// Manager, loaded from the local ad stand-in as InterstitialAd is.
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.StandInCreative
import com.google.android.gms.ads.interstitial.InterstitialAd

class AdManagerInterstitialAd internal constructor(creative: StandInCreative, adUnitId: String) : InterstitialAd(creative, adUnitId) {
    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: AdManagerInterstitialAdLoadCallback) {
            StandInCreative.fetch(adUnitId, "interstitial") { creative ->
                if (creative == null) callback.onAdFailedToLoad(LoadAdError.noFill())
                else callback.onAdLoaded(AdManagerInterstitialAd(creative, adUnitId))
            }
        }
    }
}
