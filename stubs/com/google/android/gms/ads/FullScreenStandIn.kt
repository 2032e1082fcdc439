// Part of the stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry
// serves: a full-screen ad (interstitial or rewarded) shown as a full-screen dialog over the
// activity, with the stand-in's creative and a close button.
package com.google.android.gms.ads

import android.app.Activity
import android.app.Dialog
import android.widget.Button
import android.widget.LinearLayout

internal class FullScreenStandIn(private val creative: StandInCreative) {
    private var shown = false

    /** [onClosed] runs after the dismiss callback's owner was told; a second show fails as in the SDK. */
    fun show(activity: Activity, callback: () -> FullScreenContentCallback?, onClosed: () -> Unit = {}) {
        if (shown || activity.isFinishing) {
            callback()?.onAdFailedToShowFullScreenContent(AdError(1, "The ad can not be shown.", null))
            return
        }
        shown = true
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val close = Button(activity).apply { text = "Fermer" }
        dialog.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(close)
            addView(creative.view(activity).apply { setOnClickListener { callback()?.onAdClicked() } },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        close.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {
            onClosed()
            callback()?.onAdDismissedFullScreenContent()
        }
        dialog.show()
        callback()?.onAdShowedFullScreenContent()
        callback()?.onAdImpression()
    }
}
