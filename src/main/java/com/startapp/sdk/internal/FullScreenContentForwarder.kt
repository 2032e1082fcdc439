/*
 * Relays each full-screen callback of the interstitial to the controller's listener. The listener
 * is read at each event, so a later replacement still hears later events, and a null one drops
 * them.
 */
package com.startapp.sdk.internal

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class FullScreenContentForwarder(val controller: FullScreenAdController) : FullScreenContentCallback() {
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
            // Only the fact of failure is passed on, without the error details.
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
