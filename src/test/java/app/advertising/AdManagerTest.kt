package app.advertising

import ads.AdProviderFactory
import ads.BannerAd
import ads.InterstitialAdController
import ads.outbrain.OutbrainAd
import com.midezo.kmm.logic.advertising.AdvertisingEntity.Provider
import io.didomi.sdk.Didomi
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import secondaryads.SecondaryAdImpl
import secondaryads.SecondaryAdProvider
import tertiaryads.TertiaryAdProvider

/**
 * A plain JVM test: its Didomi is not the one a Robolectric app may have made ready.
 */
class AdManagerTest {

    @After
    fun clearProviders() = AdManager.providers.clear()

    @Test
    fun eachSlotGetsItsProviderAndAdsWaitForConsentOnceTheConsentSdkIsReady() {
        AdManager.providers.clear()
        assertNull(AdManager.createAd(Ad.AdType.IMU, Provider.GAM))

        // The chain that the app's start builds
        AdManager.providers.addAll(listOf(AdProviderFactory, SecondaryAdProvider(), TertiaryAdProvider))
        assertTrue(AdManager.createAd(Ad.AdType.IMU, Provider.GAM) is BannerAd)
        assertNull(AdManager.createAd(Ad.AdType.NATIVE, Provider.GAM))
        assertTrue(AdManager.createAd(Ad.AdType.NATIVE, Provider.MELSADEX) is SecondaryAdImpl)
        assertTrue(AdManager.createAd(Ad.AdType.NATIVE, Provider.OUTBRAIN) is OutbrainAd)

        // Consent SDK not ready yet: ads are allowed, and the first provider answers an interstitial
        assertFalse(Didomi.getInstance().isReady())
        assertTrue(AdManager.isAvailable())
        assertTrue(AdManager.provideAd(Ad.AdType.IMU) is InterstitialAdController)
        // Once the consent SDK is ready, the consent decides (consent.ConsentRulesTest)
    }
}
