// Stand-in for the StartApp SDK's AdEventListener (com.startapp.sdk.internal), which no registry
// serves: the events that its Google Ad Manager wrappers forward.
package com.startapp.sdk.internal

import com.google.android.gms.ads.admanager.AdManagerAdView

interface AdEventListener {
    fun onLoaded(view: AdManagerAdView?)
    fun onLoadFailed(error: String)
    fun onAdShown()
    fun onImpression()
    fun onAdClicked()
    fun onAdDismissed()
    fun onShowFailed()
    fun onRewarded()
}
