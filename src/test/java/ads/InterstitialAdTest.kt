/*
 * Robolectric tests of full-screen ads. Two tests open MainActivity's kiosk tab against a
 * TestBackend and watch for the interstitial dialog or its load failure through ShadowDialog and a
 * captured log. The third drives a rewarded ad through FullScreenAdController's listener. Before
 * each test, consent is given to all and LoggerProvider.logger is replaced by a delegate that
 * records error and debug lines in logged, which the assertions search for exact messages.
 */
package ads

import android.app.Activity
import android.os.Looper
import android.view.View
import backend.TestBackend
import backend.idleUntil
import app.logging.Logger
import app.logging.LoggerProvider
import audio.texts
import com.google.android.material.bottomnavigation.BottomNavigationView
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.startapp.sdk.ads.external.config.AdUnitConfig
import com.startapp.sdk.internal.AdEventListener
import com.startapp.sdk.internal.FullScreenAdController
import com.startapp.sdk.internal.RewardedLoadListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The kiosk tab's full-screen ad (KioskFragment's AdsViewModel.loadAds); the StartApp wrapper's rewarded ad. */
@RunWith(RobolectricTestRunner::class)
class InterstitialAdTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = TestBackend(app)
    /**
     * Error lines are stored as 'message: cause message' and debug lines unchanged, so assertions
     * must match those exact shapes.
     */
    private val logged = mutableListOf<String?>()

    /**
     * Runs after each test and detaches the TestBackend created with the test instance.
     */
    @After
    fun stop() = backend.detach()

    /** The reader agrees to all (an earlier test may have left the consent SDK ready without consent), and the log is kept. */
    @Before
    fun consentAndLog() {
        Didomi.getInstance().apply { onApiKeyValidated(app, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY")); setUserAgreeToAll() }
        val appLogger = LoggerProvider.logger
        // Delegation with `by` leaves every other Logger method on the app's logger; only error
        // and debug are overridden to capture lines.
        LoggerProvider.logger = object : Logger by appLogger {
            override fun error(message: String?, error: Throwable?) { logged += "$message: ${error?.message}" }
            override fun debug(message: String?) { logged += message }
        }
    }

    /** MainActivity from the start, then the bottom menu's kiosk; waits for the newspaper's issues. */
    private fun openKioskTab(): MainActivity {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is switched.
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, MainActivity.StartOn.HOME, null)).setup().get()
        // Setting selectedItemId fires the navigation listener as a tap would, which opens the
        // kiosk.
        activity.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId = R.id.kiosk
        // The issues load asynchronously, so the test waits for the date text and then asserts it,
        // which makes a timeout fail here instead of later.
        idleUntil { kiosk(activity).contains("mardi 4 mars 2025") }
        assertTrue(kiosk(activity).contains("mardi 4 mars 2025"))
        return activity
    }

    /**
     * Gives an empty list while the pager is absent; otherwise it measures the pager and lays it
     * out at 1080 by 2000, so its pages have sizes before their text is read.
     */
    private fun kiosk(activity: MainActivity): List<String> =
        activity.findViewById<View?>(R.id.kiosk_pager)?.let { it.measure(0, 0); it.layout(0, 0, 1080, 2000); texts(it) }.orEmpty()

    @Test
    fun theKioskTabShowsTheInterstitialAndItsCloseButtonLeavesTheKiosk() {
        val activity = openKioskTab()
        // The loaded interstitial appears as a dialog, so the test waits until the latest dialog
        // is showing.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("Le Journal\nLisez tous les articles : abonnez-vous dès 1 euro le premier mois"))
        val close = ArrayList<View>()
        // findViewsWithText fills close with matching views; single() fails if the close button is
        // missing or appears twice.
        dialog.window!!.decorView.findViewsWithText(close, "Fermer", View.FIND_VIEWS_WITH_TEXT)
        close.single().performClick()
        // Draining the main looper lets the dismissal and its logged callback run before state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(logged.contains("Interstitial dismissed"))
        assertTrue(activity.findViewById<View>(R.id.kiosk_tabs).isShown)
    }

    @Test
    fun withNoCreativeForItsUnitTheLoadFailsAndTheKioskWorksAsBefore() {
        // With no creatives, the request gets nothing back, which the ads SDK reports as error
        // code 3, no fill.
        backend.server.ads.creatives = emptyList()
        openKioskTab()
        // Waits for any line with the interstitial's tag before comparing the exact message.
        idleUntil { logged.any { it?.startsWith("[GamInterstitial]") == true } }
        assertTrue(logged.contains("[GamInterstitial] Error while loading ad: [3]No fill. - null"))
        // No dialog was ever created, so the kiosk is left untouched.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aRewardedAdOfTheStartAppWrapperShowsAndEarnsItsRewardWhenClosed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        // The controller is given to RewardedLoadListener in the load call below, which is how the
        // 'loaded' event reaches this listener.
        val controller = FullScreenAdController(activity, AdUnitConfig("/1234/rewarded"))
        // Each callback appends its own tag, so the order of events can be compared as one list.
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
        // Waits for the first event; it must be 'loaded' alone, not a load failure.
        idleUntil { events.isNotEmpty() }
        assertEquals(listOf("loaded"), events)

        controller.show(activity)
        // Closing the dialog as the user would; the reward is expected during that close, before
        // 'dismissed'.
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded", "shown", "impression", "rewarded", "dismissed"), events)
    }
}
