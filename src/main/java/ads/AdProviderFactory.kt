package ads

import app.advertising.Ad
import app.advertising.AdProvider

/**
 * Always reports available; NATIVE and NONE yield no ad, every other type a new instance per call.
 */
object AdProviderFactory: AdProvider {
    override fun isAvailable(): Boolean = true

    override fun provideAd(
        type: Ad.AdType
    ): Ad? = when (type) {
        Ad.AdType.INTERSTITIAL -> InterstitialAdController()
        Ad.AdType.BANNER, Ad.AdType.IMU -> BannerAd()
        Ad.AdType.NATIVE, Ad.AdType.NONE -> null
    }
}
