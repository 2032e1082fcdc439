/*
 * Relays thumbnail SDK events to the Google mediation callbacks for one banner load. onAdLoaded
 * gives the banner ad to the load callback and keeps the returned banner callback. Clicks, closes
 * and impressions go through that callback, so any that arrive before loading are dropped. Errors
 * go to the load callback, with the SDK error code mapped to a Google code.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryThumbnailAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

class OguryThumbnailAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    private val mediationBannerAd: MediationBannerAd
) : OguryThumbnailAdListener, OguryAdImpressionListener {

    private var mediationBannerAdCallback: MediationBannerAdCallback? = null
    /**
     * Set on the first click and never cleared, so a close is forwarded only after a click has
     * already reported onAdOpened.
     */
    private var clicked = false

    override fun onAdClicked() {
        mediationBannerAdCallback?.run {
            reportAdClicked()
            onAdOpened()
        }
        clicked = true
    }

    override fun onAdDisplayed() {}

    override fun onAdClosed() {
        if (clicked) {
            mediationBannerAdCallback?.onAdClosed()
        }
    }

    override fun onAdError(error: OguryError) {
        mediationLoadCallback.onFailure(
            AdError(
                OguryErrorHandler.getGoogleErrorCode(error.errorCode),
                error.message.orEmpty(),
                "com.google.ads.mediation.ogury"
            )
        )
    }

    override fun onAdImpression() {
        mediationBannerAdCallback?.reportAdImpression()
    }

    override fun onAdLoaded() {
        mediationBannerAdCallback = mediationLoadCallback.onSuccess(mediationBannerAd)
    }
}
