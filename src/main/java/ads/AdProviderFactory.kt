package ads

import advertising.Ad
import app.advertising.AdProvider

/**
 * Always reports available; NONE yields no ad, every other type a new instance per call.
 */
object AdProviderFactory: AdProvider {
    override val isAvailable: Boolean
        get() = true

    override fun invoke(
        type: Ad.AdType
    ): Ad? = when (type) {
        Ad.AdType.INTERSTITIAL -> InterstitialAdController()
        Ad.AdType.BANNER, Ad.AdType.MEDIUM_RECTANGLE -> BannerAd()
        Ad.AdType.NONE -> null
    }
}
