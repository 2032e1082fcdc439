/*
 * Robolectric tests of BannerAd's binder on a hand-built AdBinding, whose container receives an
 * AdManagerAdView and whose placeholder starts hidden. The first test binds a directly built IMU
 * ad and drains the main looper, so the failed request can reveal the placeholder. The second
 * starts a BackendServer and passes its port to ArticleSettings through a system property. It then
 * checks that AdManager withholds ads when consent is refused and, once consent is given, serves a
 * creative whose click reaches the binder's callback. The finally block resets the provider list
 * and the property.
 */
package ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import app.advertising.Ad
import app.advertising.AdManager
import backend.BackendServer
import backend.idleUntil
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import config.ArticleSettings
import databinding.AdBinding
import databinding.AdPlaceholderBinding
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Starts GONE so that only the no-fill path, not binding itself, can make it visible.
     */
    private val placeholder = View(context).apply { visibility = View.GONE }
    private val container = FrameLayout(context)
    private val binding = AdBinding(FrameLayout(context), container, AdPlaceholderBinding(placeholder))
    /**
     * The adunit entry is what the binder must copy onto the AdManagerAdView, as the first
     * assertion checks.
     */
    private val slot = AdvertisingEntity(AdvertisingEntity.Provider.GAM, mapOf("adunit" to "/1234/news"))

    @Test
    fun gamSlotUsesItsAdUnitAndShowsThePlaceholderWhenNoAdComes() {
        val ad = AdProviderFactory.provideAd(Ad.AdType.IMU) as BannerAd
        BannerAd.BannerAdBinder.bind(binding, ad, slot) {}

        assertEquals("/1234/news", (container.getChildAt(0) as AdManagerAdView).adUnitId)
        assertFalse(placeholder.isVisible)
        // No ad server is set: the request ends in "no fill", which reaches the slot's error handler
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(placeholder.isVisible)
    }

    @Test
    fun adManagerGivesNoAdWithoutConsentAndTheFeedSlotShowsTheStandInsAd() {
        val server = BackendServer()
        // substringAfterLast keeps only what follows the last colon, so an address ending in
        // ':54321' gives '54321'.
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
        try {
            AdManager.providers.clear()
            AdManager.providers.add(AdProviderFactory)
            val didomi = Didomi.getInstance()
            didomi.onApiKeyValidated(context, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
            didomi.setUserDisagreeToAll()
            // With consent refused to all, provideAd returns null even though a provider is
            // registered.
            assertNull(AdManager.provideAd(Ad.AdType.IMU))

            didomi.setUserAgreeToAll()
            val clicked = mutableListOf<AdvertisingEntity>()
            // createAd is given the slot's provider, and the click lambda records which entity was
            // tapped.
            BannerAd.BannerAdBinder.bind(binding, AdManager.createAd(Ad.AdType.IMU, slot.provider) as BannerAd, slot) { clicked += it }
            val view = container.getChildAt(0) as AdManagerAdView
            // The creative arrives asynchronously from the server, so the test polls until the ad
            // view gains a child instead of draining the looper once.
            idleUntil { view.childCount > 0 }
            val creative = view.getChildAt(0) as TextView
            assertTrue(creative.text.startsWith("Le Journal"))
            assertFalse(placeholder.isVisible)
            creative.performClick()
            assertEquals(listOf(slot), clicked)
        } finally {
            server.stop()
            System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
            AdManager.providers.clear()
        }
    }
}
