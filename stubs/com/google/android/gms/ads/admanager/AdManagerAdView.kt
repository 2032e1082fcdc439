// Stand-in for the Google Mobile Ads SDK's AdManagerAdView (com.google.android.gms.ads.admanager),
// which no registry serves: a Google Ad Manager banner view. A request is answered by the local
// ad stand-in (StandInCreative): its creative is drawn in the view, or, when none comes, the
// request ends, on the main thread, in a "no fill" failure sent to the view's listener.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.StandInCreative

class AdManagerAdView(context: Context) : FrameLayout(context) {

    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    /** Throws IllegalStateException, as the SDK does, when the ad unit or size is not set. */
    fun loadAd(request: AdManagerAdRequest) {
        check(adUnitId != null && adSize != null) { "The ad size and ad unit ID must be set before loadAd is called." }
        StandInCreative.fetch(adUnitId!!, "banner") { creative ->
            if (creative == null) {
                adListener?.onAdFailedToLoad(LoadAdError.noFill())
            } else {
                removeAllViews()
                val density = resources.displayMetrics.density
                addView(creative.view(context).apply {
                    setOnClickListener { adListener?.onAdClicked() }
                }, LayoutParams((adSize!!.width * density).toInt(), (adSize!!.height * density).toInt()))
                adListener?.onAdLoaded()
            }
        }
    }
}
