package ads

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.advertising.Ad
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import databinding.AdBinding
import databinding.AdPlaceholderBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdTest {

    @Test
    fun gamSlotUsesItsAdUnitAndShowsThePlaceholderWhenNoAdComes() {
        val context = RuntimeEnvironment.getApplication()
        val placeholder = View(context).apply { visibility = View.GONE }
        val container = FrameLayout(context)
        val binding = AdBinding(FrameLayout(context), container, AdPlaceholderBinding(placeholder))
        val slot = AdvertisingEntity(AdvertisingEntity.Provider.GAM, mapOf("adunit" to "/1234/news"))

        val ad = AdProviderFactory.provideAd(Ad.AdType.IMU) as BannerAd
        BannerAd.BannerAdBinder.bind(binding, ad, slot) {}

        assertEquals("/1234/news", (container.getChildAt(0) as AdManagerAdView).adUnitId)
        assertFalse(placeholder.isVisible)
        // The ad servers are not reachable here: the request ends in "no fill"
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(placeholder.isVisible)
    }
}
