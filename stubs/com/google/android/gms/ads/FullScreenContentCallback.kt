// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (com.google.android.gms.ads),
// which no registry serves: the events of a full-screen ad while it is shown.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdImpression() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
    open fun onAdClicked() {}
}
