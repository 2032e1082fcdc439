package web

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import tv.melsadex.sdk.utils.browser.BrowserActivity

/**
 * Keeps the browser's toolbar in step with the page: its URL while it loads, the loading view until
 * it is finished.
 */
class BrowserWebViewClient(private val activity: BrowserActivity) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        activity.urlText.text = url
        activity.loadingView.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView, url: String?) {
        activity.urlText.text = url
        activity.loadingView.visibility = View.GONE
    }
}
