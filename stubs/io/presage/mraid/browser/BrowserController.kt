// Stand-in for the Ogury SDK's MRAID in-app browser controller (io.presage.mraid.browser), which no
// registry serves: the ad it browses for, its web views and their pages, and the URL pattern of a
// landing page.
package io.presage.mraid.browser

import com.ogury.display.internal.Ad
import com.ogury.display.internal.AdWebView
import java.util.regex.Pattern

class BrowserController(val ad: Ad, val urlPattern: Pattern) {
    class Page(val expectedUrl: String, val enabled: Boolean = true) {
        var started = false
        var finished = false
        var reported = false
    }

    fun interface WebViewRegistry {
        fun activeWebViews(): List<AdWebView>
    }

    val webViews = mutableMapOf<String, AdWebView>()
    val pages = mutableMapOf<String, Page>()
    val webViewRegistry = WebViewRegistry { webViews.values.toList() }
}
