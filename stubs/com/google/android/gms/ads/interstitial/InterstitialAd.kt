// Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms.ads.interstitial),
// which no registry serves: a loaded full-screen ad. No ads are served here, so none is ever loaded.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.FullScreenContentCallback

abstract class InterstitialAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?
}
