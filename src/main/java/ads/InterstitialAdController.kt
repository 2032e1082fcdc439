/*
 * Holds what is needed to show an interstitial: a weak activity reference, a load callback and a
 * holder function. The nested load callback attaches a FullScreenCallback to each loaded ad before
 * handing it on, so show failures reach the same onFailed handler as load errors.
 */
package ads

import app.advertising.Ad
import android.app.Activity
import base.ActivityCallback
import base.BaseActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import java.lang.ref.WeakReference

class InterstitialAdController: Ad.AdController {

    var activityRef: WeakReference<Activity>? = null
    var loadCallback: ActivityCallback? = null
    var adHolder: (() -> Any?)? = null

    /**
     * Clears any earlier reference before replacing it; returns this for chaining.
     */
    override fun setActivity(activity: BaseActivity): InterstitialAdController = apply {
        activityRef?.clear()
        activityRef = null

        activityRef = WeakReference(activity)
    }

    class InterstitialLoadCallback(
        val onFailed: ((Throwable) -> Unit)?,
        val onDismissed: (() -> Unit)?,
        val onLoaded: (InterstitialAd) -> Unit
    ): InterstitialAdLoadCallback() {

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            onFailed?.invoke(AdLoadException(loadAdError))
        }

        override fun onAdLoaded(ad: InterstitialAd) {
            super.onAdLoaded(ad)
            // Set before onLoaded so events are relayed once the receiver shows the ad.
            ad.fullScreenContentCallback = FullScreenCallback(this)
            onLoaded(ad)
        }
    }

}
