// Stand-in for the Melsadex ad SDK's script-driven video (javascript.JsEvaluator, not in the tree): a
// video asset whose media is a script (a VPAID-style player). runJsEvaluator loads the asset's script
// in a web view with the ad's user agent; evaluate runs a script there once the page is loaded.
package javascript

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import logging.AdLoggers
import threading.MainThreadExecutor
import tv.melsadex.sdk.core.AdCore
import tv.melsadex.sdk.core.components.AssetComponent
import tv.melsadex.sdk.core.model.AdLoaderContext
import tv.melsadex.sdk.core.model.VideoAsset
import tv.melsadex.sdk.utils.logger.MelsadexLog
import web.AdWebView

class JsEvaluator(
    private val asset: VideoAsset,
    adCore: AdCore,
    context: Context,
    private val loggers: AdLoggers,
) : AssetComponent(asset, adCore) {
    private var webView: WebView? = null
    private var loaded = false
    private val pending = ArrayList<String>()

    /** Runs [javaScript] in the player's page, on the main thread; kept until the page is loaded. */
    fun evaluate(javaScript: String) {
        MainThreadExecutor.runOnMainThread {
            val view = webView
            if (view != null && loaded) view.evaluateJavascript(javaScript, null) else pending += javaScript
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    internal suspend fun runJsEvaluator(
        context: Context,
        assetVersion: String,
        adLoaderContext: AdLoaderContext,
        adCore: AdCore,
        asset: VideoAsset,
    ) {
        MainThreadExecutor.runOnMainThread {
            val view = AdWebView(context)
            view.settings.javaScriptEnabled = true
            view.settings.userAgentString = adLoaderContext.userAgent
            view.webViewClient = object : WebViewClient() {
                override fun onPageFinished(v: WebView, url: String?) {
                    loaded = true
                    pending.forEach { v.evaluateJavascript(it, null) }
                    pending.clear()
                }
            }
            webView = view
            MelsadexLog.d("JsEvaluator", "Loading the player script ${asset.url} ($assetVersion)")
            val page = "<html><body style=\"margin:0\"><script src=\"${asset.url}\"></script></body></html>"
            view.loadDataWithBaseURL(asset.baseURL.ifEmpty { null }, page, "text/html", "UTF-8", null)
        }
    }
}
