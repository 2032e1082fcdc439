package ads

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.advertising.Ad
import app.advertising.AdManager
import app.kiosk.ui.CleanupCallback
import app.logging.LoggerProvider
import app.ui.wrappers.ResultConsumer
import app.ui.wrappers.ResultHandler
import base.BaseActivity
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

/** The full-screen ad of a screen, asked of the ad providers. */
class AdsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Loads the providers' interstitial and shows it over [activity] once loaded. Nothing loads
     * where the screen wants no interstitial or the providers give none (no consent).
     */
    fun loadAds(activity: BaseActivity) {
        if (!activity.needsInterstitial()) return
        val controller = AdManager.provideAd(Ad.AdType.INTERSTITIAL) as? InterstitialAdController ?: return
        controller.setActivity(activity)
        controller.loadCallback = { LoggerProvider.logger.error("[GamInterstitial] Error while loading ad", it) }
        // The body of app.account.ActionFunction kind 4, which stays out of the build.
        controller.adHolder = {
            LoggerProvider.logger.debug("Interstitial dismissed")
            activity.onInterstitialDismissed()
        }
        InterstitialAd.load(
            activity,
            BannerAd.DEFAULT_GAM_AD_UNIT_ID,
            AdManagerAdRequest.Builder().build(),
            InterstitialAdController.InterstitialLoadCallback(
                ResultConsumer<InterstitialAdController, Throwable>(controller, 1)::invoke,
                CleanupCallback(controller, 1)::invoke,
                ResultHandler(controller, 1)::invoke,
            )
        )
    }
}
