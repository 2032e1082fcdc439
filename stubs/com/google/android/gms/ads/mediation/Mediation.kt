// Stand-in for the Google Mobile Ads SDK's mediation API (com.google.android.gms.ads.mediation),
// which no registry serves: what a mediation adapter implements and is handed when the SDK asks it
// to start or to load a banner.
package com.google.android.gms.ads.mediation

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.VersionInfo

interface InitializationCompleteCallback {
    fun onInitializationSucceeded()
    fun onInitializationFailed(message: String)
}

class MediationConfiguration(val serverParameters: Bundle)

open class MediationAdConfiguration(val context: Context, val serverParameters: Bundle, val mediationExtras: Bundle)

class MediationBannerAdConfiguration(context: Context, serverParameters: Bundle, mediationExtras: Bundle, val adSize: AdSize) :
    MediationAdConfiguration(context, serverParameters, mediationExtras)

interface MediationAdLoadCallback<A, C> {
    fun onSuccess(ad: A): C
    fun onFailure(error: AdError)
}

interface MediationBannerAd {
    fun getView(): View
}

interface MediationAdCallback {
    fun reportAdClicked()
    fun reportAdImpression()
    fun onAdOpened()
    fun onAdClosed()
}

interface MediationBannerAdCallback : MediationAdCallback
