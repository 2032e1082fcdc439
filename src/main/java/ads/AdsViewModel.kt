package ads

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.advertising.Ad
import app.advertising.AdManager

/** The full-screen ad of a screen, asked of the ad providers. */
class AdsViewModel(application: Application) : AndroidViewModel(application) {
    /** The ad the providers gave, or null (none available, or no consent). */
    var interstitial: Ad? = null
        private set

    fun loadAds() {
        interstitial = AdManager.provideAd(Ad.AdType.INTERSTITIAL)
    }
}
