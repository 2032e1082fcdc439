package ads

import android.app.Activity
import android.os.Looper
import android.view.View
import backend.BackendServer
import backend.idleUntil
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.startapp.sdk.ads.external.config.AdUnitConfig
import com.startapp.sdk.internal.AdEventListener
import com.startapp.sdk.internal.FullScreenAdController
import com.startapp.sdk.internal.RewardedLoadListener
import config.ArticleSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {

    @Test
    fun anInterstitialLoadsShowsAndClosesThroughItsCallbacks() {
        val server = BackendServer()
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val events = mutableListOf<String>()
            var loaded: InterstitialAd? = null
            InterstitialAd.load(activity, "/1234/interstitial", AdManagerAdRequest.Builder().build(),
                InterstitialAdController.InterstitialLoadCallback({ events += "failed: ${it.message}" }, { events += "dismissed" }) { loaded = it })
            idleUntil { loaded != null || events.isNotEmpty() }

            loaded!!.show(activity)
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            val close = ArrayList<View>()
            dialog.window!!.decorView.findViewsWithText(close, "Fermer", View.FIND_VIEWS_WITH_TEXT)
            close.single().performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            assertEquals(listOf("dismissed"), events)
            // Shown once only: a second show fails through the same callback
            loaded!!.show(activity)
            assertEquals(2, events.size)
            assertTrue(events[1].startsWith("failed"))
        } finally {
            server.stop()
            System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        }
    }

    @Test
    fun aRewardedAdOfTheStartAppWrapperShowsAndEarnsItsRewardWhenClosed() {
        val server = BackendServer()
        System.setProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY, server.start().substringAfterLast(':'))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val events = mutableListOf<String>()
            val controller = FullScreenAdController(activity, AdUnitConfig("/1234/rewarded"))
            controller.listener = object : AdEventListener {
                override fun onLoaded(view: AdManagerAdView?) { events += "loaded" }
                override fun onLoadFailed(error: String) { events += "load failed" }
                override fun onAdShown() { events += "shown" }
                override fun onImpression() { events += "impression" }
                override fun onAdClicked() { events += "clicked" }
                override fun onAdDismissed() { events += "dismissed" }
                override fun onShowFailed() { events += "show failed" }
                override fun onRewarded() { events += "rewarded" }
            }
            RewardedAd.load(activity, "/1234/rewarded", AdManagerAdRequest.Builder().build(), RewardedLoadListener(controller))
            idleUntil { events.isNotEmpty() }
            assertEquals(listOf("loaded"), events)

            controller.show(activity)
            ShadowDialog.getLatestDialog().dismiss()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("loaded", "shown", "impression", "rewarded", "dismissed"), events)
        } finally {
            server.stop()
            System.clearProperty(ArticleSettings.LOCAL_SERVER_PORT_PROPERTY)
        }
    }
}
