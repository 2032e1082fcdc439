/*
 * Chooses and supplies ads from a registered list of providers, and is itself a provider whose
 * availability depends on the Didomi consent state. createAd picks a single provider by the
 * ordinal of the requested source. provideAd walks the registered providers in list order and
 * returns the first ad it gets.
 */
package app.advertising

import ads.AdProviderFactory
import secondaryads.SecondaryAdImpl
import secondaryads.SecondaryAdProvider
import tertiaryads.TertiaryAdProvider
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import io.didomi.sdk.Didomi
import kotlin.time.Duration.Companion.minutes

object AdManager : AdProvider {
    val providers: MutableList<AdProvider> = mutableListOf()
    /**
     * Ten minutes in milliseconds, which is 600,000.
     */
    val cacheDuration = 10.minutes.inWholeMilliseconds

    fun createAd(adType: Ad.AdType, provider: AdvertisingEntity.Provider): Ad? {
        // Ordinals 0 and 2 pass the requested type on. Ordinal 1 returns a fresh SecondaryAdImpl
        // whenever a SecondaryAdProvider is registered, whatever the type. A missing provider or
        // any other ordinal gives null.
        return when (provider.ordinal) {
            0 -> providers.filterIsInstance<AdProviderFactory>().firstOrNull()?.provideAd(adType)
            1 -> providers.filterIsInstance<SecondaryAdProvider>().firstOrNull()?.let { SecondaryAdImpl() }
            2 -> providers.filterIsInstance<TertiaryAdProvider>().firstOrNull()?.provideAd(adType)
            else -> null
        }
    }

    override fun isAvailable(): Boolean {
        // True while Didomi is not yet ready. Once it is ready, true only if the user status lists
        // at least one globally enabled purpose.
        return !Didomi.getInstance().isReady() ||
                Didomi.getInstance().getUserStatus().purposes.global.enabled.isNotEmpty()
    }

    override fun provideAd(adType: Ad.AdType): Ad? {
        if (!isAvailable()) return null
        // Providers are always asked for an interstitial; the first non-null ad wins
        return providers.firstNotNullOfOrNull {
            if (it.isAvailable()) it.provideAd(Ad.AdType.INTERSTITIAL) else null
        }
    }
}
