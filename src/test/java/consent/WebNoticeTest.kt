/*
 * Tests the web notice that the SDK shows in a WebView when the configuration turns cmpEnabled on.
 * Before each test, the bundled configuration is rewritten with that flag, a WebView package is
 * registered for the shadow, and the SDK is started. The first test opens the notice from the
 * personal data screen and drives it through its JavaScript bridge: it shows the notice, opens the
 * vendors view and goes back. It then changes consent and hides the notice. The other two tests
 * use a fragment's view model directly. One shows a choice releasing the hidden WebView. The other
 * shows a resource load error closing the UI and being reported once, even when it arrives twice.
 */
package consent

import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import app.common.ViewModelFactories
import backend.TestBackend
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.JavascriptBridge
import io.didomi.sdk.WebNoticeController
import io.didomi.sdk.WebviewUIFragment
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.EventListener
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** A configuration with the web preferences on: "privacy preferences" opens the cached web notice, whose choice is saved. */
@RunWith(RobolectricTestRunner::class)
class WebNoticeTest {
    private val didomi = Didomi.getInstance()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // Enables preferences.cmpEnabled in a copy of the bundled configuration, then writes it
        // under the cache name that initialization reads.
        val config = JSONObject(app.assets.open("didomi_config.json").reader().readText())
        config.getJSONObject("preferences").put("cmpEnabled", true)
        File(app.filesDir, "didomi_config_cache_YOUR_DIDOMI_API_KEY_null_1.0.0_null_null_null.json").writeText(config.toString())
        // The shadow WebView needs a current package set here, since initialization happens in the
        // same setup.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { versionName = "120.0.1" })
        didomi.onApiKeyValidated(app, DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
    }

    @Test
    fun privacyPreferencesOpensTheWebNoticeWhoseChoiceIsSavedAndHidingItCloses() {
        val backend = TestBackend(app)
        // Clears the view models kept by the shared factory, so the activity built next gets fresh
        // ones.
        ViewModelFactories.factory.createdViewModels.clear()
        val activity = Robolectric.buildActivity(PersonalDataActivity::class.java).setup().get()
        activity.binding.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.supportFragmentManager.findFragmentByTag("WebviewUIFragment")!!.requireView() as WebView
        val web = shadowOf(view)
        assertEquals("file:///android_asset/webview/web_sdk.html", web.lastLoadedUrl)
        // The page-finished callback is what makes the controller evaluate initSdk, so it is sent
        // by hand after the asset URL loads.
        web.webViewClient.onPageFinished(view, web.lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(web.lastEvaluatedJavascript.startsWith("initSdk({"))
        // The init call must name the app by its package name as the source domain.
        assertTrue(web.lastEvaluatedJavascript.contains(""""source":{"type":"app","domain":"${app.packageName}"}});"""))

        val bridge = web.getJavascriptInterface("androidInterface") as JavascriptBridge
        bridge.onNoticeShown()
        bridge.onNoticeClickViewVendors()
        (activity.supportFragmentManager.findFragmentByTag("WebviewUIFragment") as DialogFragment).dialog!!.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("hideVendors();", web.lastEvaluatedJavascript)
        // The JSON enables select_basic_ads and disables the other two purposes, so once the
        // change is applied no status is left to collect.
        bridge.onConsentChanged("""{"purposes":{"consent":{"enabled":["select_basic_ads"],"disabled":["select_personalized_ads","measure_content_performance"]}}}""")
        assertFalse(didomi.shouldUserStatusBeCollected())
        assertEquals(setOf("select_basic_ads"), didomi.getUserStatus().purposes.consent.enabled)
        // Hiding the notice removes its fragment once the looper runs.
        bridge.onNoticeHidden()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("WebviewUIFragment"))
        backend.detach()
    }

    @Test
    fun aHiddenWebViewLoadsTheWebSdkUntilAChoiceMarksItCached() {
        val model = WebviewUIFragment().also { didomi.component!!.inject(it) }.viewModel
        // Reads the private webView field of the WebNoticeController that the view model holds, to
        // reach the hidden WebView loaded before any UI is shown.
        val view = WebNoticeController::class.java.getDeclaredField("webView").apply { isAccessible = true }.get(model.webView) as WebView
        assertEquals("file:///android_asset/webview/web_sdk.html", shadowOf(view).lastLoadedUrl)
        (shadowOf(view).getJavascriptInterface("androidInterface") as WebNoticeController.JavascriptBridge).onPreferencesClickPurposeAgree("cookies")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(view).getJavascriptInterface("androidInterface"))
        assertNull(model.webView)
        assertFalse(didomi.uiProvider.shouldShowPreferences(didomi.preferences))
    }

    @Test
    fun aResourceLoadErrorClosesAnEmptyUiAndIsReportedOnce() {
        val model = WebviewUIFragment().also { didomi.component!!.inject(it) }.viewModel
        val errors = mutableListOf<String>()
        val listener = object : EventListener() { override fun error(event: ErrorEvent) { errors += event.errorMessage } }
        didomi.addEventListener(listener)
        // An error that is not a resource load failure leaves the WebView in place.
        model.handleError("""{"errorMessage":"Other"}""")
        assertTrue(model.webView != null)
        // The same resource error twice must close the UI but produce only one error event.
        repeat(2) { model.handleError("""{"errorMessage":"Resource failed to load","url":"sdk.js"}""") }
        shadowOf(Looper.getMainLooper()).idle()
        // The listener is removed through the events repository before asserting, so later tests
        // do not receive its events.
        didomi.eventsRepository.removeListener(listener)
        assertNull(model.webView)
        assertEquals(1, errors.size)
        assertTrue(errors[0].endsWith("The UI will be dismissed."))
    }
}
