// Stand-in for the Ogury SDK's ad web view layer (com.ogury.display.internal), which no registry
// serves: the web view an ad's HTML is loaded in, the client adapter that hears its load events,
// its MRAID commands and queue, the JS messages sent to the page's MRAID gateway, and the managers
// that hold the ad web views. The stand-in page carries no MRAID or format script, so once the page
// has loaded, both count as loaded too.
package com.ogury.display.internal

import android.content.Context
import android.content.MutableContextWrapper
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.ogury.core.internal.crash.OguryCrashReport
import org.json.JSONObject

class AdWebView(context: Context, val ad: Ad, val mutableContext: MutableContextWrapper) : WebView(mutableContext) {
    val mraidCommandExecutor = MraidCommandExecutor(this)
    val mraid = Mraid()
    val mraidController = MraidController()
    var webViewClientAdapter: WebViewClientAdapter? = null
        private set
    var showSdkCloseButton = false
        private set

    init {
        webViewClient = object : AdWebViewClient() {
            override fun shouldOverrideUrl(view: WebView, url: String) =
                webViewClientAdapter?.shouldOverrideUrlLoading(view, url) ?: false

            override fun interceptUrl(view: WebView, url: String): WebResourceResponse? = null

            override fun reportError(source: String, errorCode: Int, message: String?, url: Uri) {
                webViewClientAdapter?.onLoadError("$source error $errorCode: $message ($url)")
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                webViewClientAdapter?.onPageStarted(view, url)
            }

            override fun onPageCommitVisible(view: WebView, url: String) {
                webViewClientAdapter?.onPageCommitVisible(view, url)
            }

            override fun onPageFinished(view: WebView, url: String) {
                webViewClientAdapter?.onPageFinished(view, url)
                webViewClientAdapter?.onWebViewLoaded(view, url)
                webViewClientAdapter?.onMraidLoaded(this@AdWebView)
                webViewClientAdapter?.onFormatLoaded(this@AdWebView)
            }
        }
    }

    fun setClientAdapter(adapter: WebViewClientAdapter?) {
        webViewClientAdapter = adapter
    }

    fun setShowSdkCloseButton(show: Boolean) {
        showSdkCloseButton = show
    }

    fun applyRect(javascript: String) = evaluateJavascript(javascript)

    fun reportException(e: Throwable) = OguryCrashReport.logException("ads", e)
}

/** Hears an ad web view's load and navigation events; each does nothing unless overridden. */
abstract class WebViewClientAdapter {
    open fun onLoadError(errorMessage: String) {}
    open fun onMraidLoaded(webView: AdWebView) {}
    open fun onFormatLoaded(webView: AdWebView) {}
    open fun onWebViewLoaded(webView: WebView, url: String) {}
    open fun onUnloadRequired() {}
    open fun onPageStarted(view: WebView, url: String) {}
    open fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false
    open fun onPageCommitVisible(view: WebView, url: String) {}
    open fun onPageFinished(view: WebView, url: String) {}
    open fun onWebViewReady(webView: AdWebView) {}
    open fun release() {}
}

class MraidCommandExecutor(val webView: AdWebView) {
    val view: AdWebView get() = webView
}

fun interface MraidCommand {
    fun execute(executor: MraidCommandExecutor)
}

class Mraid {
    val attachCommand = MraidCommand { it.webView.evaluateJavascript(RectFactory.call("attach", JSONObject())) }
    val releaseCommand = MraidCommand { it.webView.evaluateJavascript(RectFactory.call("release", JSONObject())) }
}

class MraidController {
    val commandQueue = CommandQueue()
}

/** MRAID messages held back until the page may take them. */
class CommandQueue {
    val pending = ArrayDeque<String>()

    fun forceExecuteBlocking(executor: MraidCommandExecutor) {
        while (pending.isNotEmpty()) executor.webView.evaluateJavascript(pending.removeFirst())
    }
}

internal val WebView.uniqueId: String get() = Integer.toHexString(System.identityHashCode(this))

internal fun Int.toDip(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
internal fun Float.toDip(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()
internal fun Int.toSize(): Int = toDip()
internal fun Float.toPosition(): Int = toDip()

/** The JS messages to the page's MRAID gateway. */
internal object RectFactory {
    fun call(method: String, args: JSONObject) = "ogySdkMraidGateway.$method($args)"

    private fun rect(width: Int, height: Int, x: Int, y: Int) =
        JSONObject().put("width", width).put("height", height).put("x", x).put("y", y)

    fun create(width: Int, height: Int, x: Int = 0, y: Int = 0) = call("updateSize", rect(width, height, x, y))

    fun fromBounds(width: Int, height: Int, x: Int, y: Int) = call("updateCurrentPosition", rect(width, height, x, y))

    fun fromSize(width: Int, height: Int) = call("updateExposure", rect(width, height, 0, 0))

    fun buildNavigationState(type: String, enableForward: Boolean, enableBackward: Boolean, webViewId: String, url: String, title: String?) =
        "ogySdkMraidGateway.callEventListeners(\"ogyOnNavigationChanged\", " + JSONObject()
            .put("event", type).put("canGoForward", enableForward).put("canGoBack", enableBackward)
            .put("webViewId", webViewId).put("url", url).put("pageTitle", title.orEmpty()) + ")"
}

class WebViewState(var isDialogOpen: Boolean = false)

/** The ad web views on screen and their states, by unique id. */
class WebViewManager {
    val webViews = mutableListOf<AdWebView>()
    val states = mutableMapOf<String, WebViewState>()
}

class MraidBridge(val webViewManager: WebViewManager)

class OrientationTracker(val webViewManager: WebViewManager, var orientation: Int)

internal abstract class BaseWebViewListener(
    val mraidCommandExecutor: MraidCommandExecutor,
    val monitoringEventLogger: MonitoringEventLogger,
) {
    abstract fun onVisibilityChanged(visible: Boolean)
    abstract fun onAdLoaded(ad: Ad)
    abstract fun onCloseButtonVisibilityChanged(isVisible: Boolean)
}
