package app.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import fr.torrolix.midezo.clone.logic.webview.VideoEnabledWebView

/** The chrome client of a video web view: tells [pageListener] once the page has fully loaded. */
class ArticleChromeClient(
    private val webView: VideoEnabledWebView,
    private val pageListener: (WebView?, String?) -> Unit,
    private val kind: Int,
) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100) pageListener(view, view?.url)
    }
}
