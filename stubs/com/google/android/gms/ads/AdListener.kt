// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads), which no
// registry serves: the events of a banner ad.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdClosed() {}
}
