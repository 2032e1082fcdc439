/*
 * Relays Ogury banner events to Google's mediation callbacks. onAdLoaded passes the ad to the load
 * callback and keeps the MediationBannerAdCallback it returns, which later click, close and
 * impression events use. Events that arrive before the load find that callback null and are
 * dropped. Errors go to the load callback, with the code mapped by OguryErrorHandler.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.ogury.core.OguryError
import com.ogury.ed.OguryAdImpressionListener
import com.ogury.ed.OguryBannerAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

class OguryBannerAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
    private val mediationBannerAd: MediationBannerAd
) : OguryBannerAdListener, OguryAdImpressionListener {

    private var mediationBannerAdCallback: MediationBannerAdCallback? = null
    /**
     * Set on a click and never cleared, so onAdClosed forwards a close only after an open was
     * reported.
     */
    private var clicked = false

    override fun onAdClicked() {
        mediationBannerAdCallback?.reportAdClicked()
        mediationBannerAdCallback?.onAdOpened()
        clicked = true
    }

    override fun onAdClosed() {
        if (clicked) {
            mediationBannerAdCallback?.onAdClosed()
        }
    }

    override fun onAdDisplayed() {

    }

    override fun onAdError(error: OguryError) {
        val errorCode: Int = OguryErrorHandler.getGoogleErrorCode(error.errorCode)
        // A null Ogury message becomes an empty string.
        mediationLoadCallback.onFailure(
            AdError(
                errorCode,
                error.message ?: "",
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
