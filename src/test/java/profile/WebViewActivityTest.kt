/*
 * Checks the in-app web screen under Robolectric. An intent from WebViewActivity's factory opens
 * the activity, whose toolbar shows the given title and whose WebView loads the legal page's
 * address. The test then passes two requests to the WebView's client. An ordinary page on the
 * newspaper host stays in the WebView. A subscription-host link is intercepted and starts the plan
 * activity instead.
 */
package profile

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.google.android.material.appbar.MaterialToolbar
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The in-app web page: its title and address, and a subscription link that opens the paywall instead. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a minimal main-frame GET request with a user gesture and no headers, so the client's
     * decision can only depend on the URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun thePageLoadsAndASubscriptionLinkOpensThePaywall() {
        val intent = WebViewActivity.IntentFactory.createIntent(app, "Mentions légales", AppLinks.legalUrl.value, false)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("Mentions légales", activity.findViewById<MaterialToolbar>(R.id.webview_toolbar).title)
        val webView = activity.findViewById<WebView>(R.id.webview_web_view)
        assertEquals(AppLinks.legalUrl.value, shadowOf(webView).lastLoadedUrl)

        // A false result from shouldOverrideUrlLoading lets the WebView load the page itself. A
        // true result means the client handled the link, which here means starting the next
        // activity checked below.
        val client = shadowOf(webView).webViewClient
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://www.newspaper.example/aide")))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://subscription.newspaper.example/offres")))
        assertEquals("fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
