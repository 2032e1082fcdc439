/*
 * Relays each full-screen callback of the rewarded ad to the controller's listener. The listener
 * is looked up per event, so one set after show still receives later events, and while it is null
 * the events are dropped.
 */
package com.startapp.sdk.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedContentForwarder(val controller: FullScreenAdController) : FullScreenContentCallback() {
    override fun onAdClicked() {
        controller.listener?.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        controller.listener?.onAdDismissed()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val listener = controller.listener
        if (listener != null) {
            adError.toString()
            // The listener learns only that showing failed, not why.
            listener.onShowFailed()
        }
    }

    override fun onAdImpression() {
        controller.listener?.onImpression()
    }

    override fun onAdShowedFullScreenContent() {
        controller.listener?.onAdShown()
    }
}
