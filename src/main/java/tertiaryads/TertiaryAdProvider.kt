package tertiaryads

import ads.outbrain.OutbrainAd
import app.advertising.Ad
import app.advertising.AdProvider

/**
 * The tertiary provider, Outbrain: it fills in-content (NATIVE) slots only, with a
 * recommendations widget.
 */
object TertiaryAdProvider : AdProvider {
    override fun isAvailable(): Boolean = true

    override fun provideAd(adType: Ad.AdType): Ad? =
        if (adType == Ad.AdType.NATIVE) OutbrainAd() else null
}
