// Stand-in for the Google Mobile Ads SDK's AdManagerAdView (com.google.android.gms.ads.admanager),
// which no registry serves: a Google Ad Manager banner view. No ads are served here, so every
// request ends, on the main thread, in a "no fill" failure sent to the view's listener.
package com.google.android.gms.ads.admanager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError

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
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }
}
