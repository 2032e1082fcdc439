package secondaryads

import app.advertising.Ad
import app.advertising.AdProvider

/**
 * The secondary provider, Melsadex: it fills in-content (NATIVE) slots only, with an in-read ad
 * whose placement the slot's view holder requests from the Melsadex SDK.
 */
class SecondaryAdProvider : AdProvider {
    override fun isAvailable(): Boolean = true

    override fun provideAd(adType: Ad.AdType): Ad? =
        if (adType == Ad.AdType.NATIVE) SecondaryAdImpl() else null
}
