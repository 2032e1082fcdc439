package web

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import tv.melsadex.sdk.utils.browser.BrowserActivity

/**
 * Shows the page's title in the browser's toolbar when the caller asked for titles.
 */
class BrowserChromeClient(private val activity: BrowserActivity) : WebChromeClient() {
    override fun onReceivedTitle(view: WebView, title: String?) {
        if (!activity.showTitle) return
        activity.titleText.text = title
        activity.titleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
