// Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.interstitial),
// which no registry serves: a loaded full-screen ad. A load is answered by the local ad stand-in
// (StandInCreative); show draws its creative over the activity until it is closed.
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.FullScreenStandIn
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.StandInCreative
import com.google.android.gms.ads.admanager.AdManagerAdRequest

open class InterstitialAd internal constructor(private val creative: StandInCreative, val adUnitId: String) {
    open var fullScreenContentCallback: FullScreenContentCallback? = null
    private val screen = FullScreenStandIn(creative)

    fun show(activity: Activity) = screen.show(activity, { fullScreenContentCallback })

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdManagerAdRequest, callback: InterstitialAdLoadCallback) {
            StandInCreative.fetch(adUnitId, "interstitial") { creative ->
                if (creative == null) callback.onAdFailedToLoad(LoadAdError.noFill())
                else callback.onAdLoaded(InterstitialAd(creative, adUnitId))
            }
        }
    }
}
