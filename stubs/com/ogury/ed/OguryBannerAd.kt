// Stand-in for the Ogury SDK's banner ad (com.ogury.ed), which no registry serves: the banner view,
// its sizes and listeners. A load asks the local ad stand-in (as the Google Mobile Ads stand-in
// does) for a creative for the ad unit: it is drawn in the view (loaded, displayed, impression),
// or the request ends in an OguryError (no ad loaded).
package com.ogury.ed

import android.content.Context
import android.widget.FrameLayout
import com.google.android.gms.ads.StandInCreative
import com.ogury.core.OguryError
import io.presage.common.Mediation

enum class OguryBannerAdSize(val width: Int, val height: Int) {
    SMALL_BANNER_320x50(320, 50),
    MPU_300x250(300, 250),
}

interface OguryBannerAdListener {
    fun onAdLoaded()
    fun onAdDisplayed()
    fun onAdClicked()
    fun onAdClosed()
    fun onAdError(error: OguryError)
}

interface OguryAdImpressionListener {
    fun onAdImpression()
}

class OguryBannerAdView(context: Context, val mediation: Mediation? = null) : FrameLayout(context) {
    var adUnit: String? = null
        private set
    var adSize: OguryBannerAdSize? = null
        private set
    var campaignId: String? = null
    private var listener: OguryBannerAdListener? = null
    private var impressionListener: OguryAdImpressionListener? = null

    fun setAdUnit(adUnit: String) { this.adUnit = adUnit }
    fun setAdSize(size: OguryBannerAdSize) { adSize = size }
    fun setListener(listener: OguryBannerAdListener?) { this.listener = listener }
    fun setAdImpressionListener(listener: OguryAdImpressionListener?) { impressionListener = listener }

    fun loadAd() {
        val unit = adUnit
        if (unit == null || adSize == null) {
            listener?.onAdError(OguryError(OguryError.NO_AD_LOADED, "Ad unit or size missing"))
            return
        }
        StandInCreative.fetch(unit, "banner") { creative ->
            if (creative == null) {
                listener?.onAdError(OguryError(OguryError.NO_AD_LOADED, "No ad loaded"))
            } else {
                removeAllViews()
                addView(creative.view(context).apply { setOnClickListener { listener?.onAdClicked() } })
                listener?.onAdLoaded()
                listener?.onAdDisplayed()
                impressionListener?.onAdImpression()
            }
        }
    }
}
