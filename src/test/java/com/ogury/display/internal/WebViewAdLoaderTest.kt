/*
 * Checks WebViewAdLoader on a Robolectric WebView. The ad's HTML is loaded with a base URL, and
 * the loader becomes ready and caches its WebView in WebViewCache only once the page finishes.
 * Showing the ad releases that entry through the gateway. A load error reports an error and drops
 * the client adapter. The listener and gateway record each callback as a string in events, and the
 * assertions compare that order.
 */
package com.ogury.display.internal

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewAdLoaderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    private val listener = object : ZoomListener {
        // The recorded text is the marker, not the callback's name: onClicked, for example, is
        // recorded as "precached <id>".
        override fun onAction(action: LoadRequest.LoadType) { events += "$action" }
        override fun onClicked(ad: Ad) { events += "precached ${ad.id}" }
        override fun onClosed(ad: Ad) { events += "closed" }
        override fun onError(ad: Ad, message: String, visible: Boolean) { events += "error $message $visible" }
        override fun onLoaded(ad: Ad) { events += "loading" }
    }
    private val gateway = object : PresageAdGateway {
        override fun release(adKey: String) { events += "released $adKey" }
    }

    /**
     * WebViewCache.cache is shared state, so it is emptied before each test.
     */
    @Before
    fun reset() = WebViewCache.cache.clear()

    private fun load(id: String): kotlin.Pair<AdWebView, WebViewAdLoader> {
        val ad = Ad(id, "/ogury/banner", AdFormat("banner"), Placement("p-1"), "<p>Le Journal</p>")
        val webView = createWebView(context, ad)!!
        return webView to WebViewAdLoader(webView, ad, gateway, MonitoringEventLogger.getInstance(context)).apply { setListener(listener) }
    }

    @Test
    fun anAdIsPrecachedOnceItsPageHasLoadedAndALoadErrorEndsTheLoad() {
        val (webView, loader) = load("ad-1")
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("http://ads-test.example/" to "<p>Le Journal</p>", page.baseUrl to page.data)
        assertFalse(loader.isReady())

        // Finishing the page makes the loader ready. It records onLoaded, then the HTML and MRAID
        // actions, the onClicked marker and the FORMAT action.
        shadowOf(webView).webViewClient.onPageFinished(webView, page.baseUrl)
        assertTrue(loader.isReady())
        assertEquals(listOf("loading", "HTML", "MRAID", "precached ad-1", "FORMAT"), events)
        assertSame(webView, WebViewCache.cache.getValue("ad-1").webView)
        // Once shown, the ad's cache entry is released through its gateway
        WebViewAdListener(context, webView).onAdLoaded(webView.ad)
        assertEquals("released ad-1", events.last())
        assertTrue(WebViewCache.cache.isEmpty())

        events.clear()
        val (failing, failed) = load("ad-2")
        // A load error ends the load. The listener gets a message built from the code, the
        // description and the URL, with visible false, and the loader never becomes ready.
        @Suppress("DEPRECATION")
        shadowOf(failing).webViewClient.onReceivedError(failing, -2, "net::ERR_NAME_NOT_RESOLVED", "http://ads-test.example/")
        assertEquals(listOf("loading", "error WEBVIEW error -2: net::ERR_NAME_NOT_RESOLVED (http://ads-test.example/) false"), events)
        assertNull(failing.webViewClientAdapter)
        assertFalse(failed.isReady())
    }
}
