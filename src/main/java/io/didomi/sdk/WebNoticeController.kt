/*
 * Shows a web-based notice inside an Android WebView and ties it to a view model. The constructor
 * takes the given model or injects one, registers itself on that model and configures the WebView
 * settings. If no model is obtained, none of this setup happens. initWebView or
 * initJavascriptBridge then attaches a JavaScript interface, installs the clients and loads a
 * bundled HTML page. When the page finishes loading, pageLoaded becomes true and the model's init
 * script runs. JavascriptBridge takes calls from the page and either moves the notice on or
 * dismisses it; dismissal marks the model as cached and then calls destroy on the main thread.
 */
package io.didomi.sdk

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

internal class WebNoticeController(private var webView: WebView?, modelOverride: WebSdkViewModel? = null) :
    JavascriptExecutor {

    /**
     * Gates executeJavascript: any script sent before onPageFinished is dropped, not queued.
     */
    var pageLoaded = false
    /**
     * Comes either from the constructor argument or from injection. Later methods read it without
     * checking, so they assume one of the two succeeded.
     */
    internal lateinit var model: WebSdkViewModel

    init {
        if (modelOverride != null) {
            model = modelOverride
        } else {
            Didomi.getInstance().component?.inject(this)
        }
        // Injection can leave model unset when the component is null, so registration and WebView
        // configuration run only if a model exists.
        if (this::model.isInitialized) {
            model.webView = this
            configureWebView()
        }
    }

    /**
     * After this, webView is null, so later executeJavascript and handleUrl calls no longer reach
     * any WebView.
     */
    fun destroy() {
        if (this::model.isInitialized) {
            model.webView = null
        }
        // removeJavascriptInterface returns Unit, so the also block runs whenever webView is
        // non-null and turns DOM storage off too.
        webView?.removeJavascriptInterface("androidInterface")?.also {
            webView?.settings?.domStorageEnabled = false
        }
        webView = null
    }

    /**
     * Follows the WebViewClient contract: false lets the WebView load the URL itself, and true
     * means the controller handled it. A null URL arrives here as "".
     */
    private fun handleUrl(url: String): Boolean {
        if (model.isUrlInDomain(url)) {
            // Don't override the URL, it's a link to a page of our web notice
            return false
        }

        // Open any other URL outside of the web view
        webView?.context?.let { context ->
            val browser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // If the WebView is already gone, no intent is sent, yet true is still returned, so
            // the load is blocked either way.
            context.startActivity(browser)
        }
        return true
    }

    private fun logJavascriptError(message: String) {
        Log.e("Javascript error: $message")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        webView?.settings?.apply {
            // Enable Javascript in WebView
            javaScriptEnabled = true

            // Enable local storage in WebView
            domStorageEnabled = true

            // Load web sdk notice at the same zoom level as in Chrome app
            loadWithOverviewMode = true
            useWideViewPort = true

            // Cache the web sdk notice the same way as in Chrome app
            cacheMode = WebSettings.LOAD_DEFAULT

            // Disable access to various content of our webview
            allowContentAccess = false
            allowFileAccess = false

            // Disable suspicious access to data from file:// URLs
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }

            // Additional settings available from Android O
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs only on API 26 and higher, and receives the same settings object configured
                // above.
                WebSettingsHelper.configure(this)
            }
        }
    }

    /**
     * If webView is null, pageLoaded is reset to false and nothing is loaded. localVersion is used
     * only later, when the init script is built after load.
     */
    @SuppressLint("JavascriptInterface")
    fun initWebView(javascriptInterface: Any, localVersion: Int? = null) {
        with(webView ?: run { pageLoaded = false; return }) {
            // Add a JavascriptInterface so that the web notice can call back to native code
            addJavascriptInterface(javascriptInterface, "androidInterface")

            // Force using software rendering
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)

            // Register all events from webview
            webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(msg: ConsoleMessage): Boolean {
                    // Register javascript errors
                    if (msg.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                        logJavascriptError(msg.message())
                    }
                    // Returning the base result keeps the default console handling, so errors are
                    // logged here as well.
                    return super.onConsoleMessage(msg)
                }
            }
            webViewClient = object : WebViewClient() {
                @Suppress("OverridingDeprecatedMember")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?) =
                    handleUrl(url ?: "")

                // Both overloads go through handleUrl, so old and new Android versions apply the
                // same in-domain rule.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
                    handleUrl(request?.url?.toString() ?: "")

                override fun onPageFinished(view: WebView, url: String) {
                    // executeJavascript checks this flag, so it must be set before the init script
                    // is sent.
                    pageLoaded = true
                    executeJavascript(model.buildInitScript(localVersion))
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    val message = "${error?.errorCode} - ${error?.description}"
                    Log.e("Error while loading Web SDK Notice: $message")
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // The base implementation cancels the load, so a page with a certificate error
                    // is not shown; the log records only the URL and the primary error code.
                    super.onReceivedSslError(view, handler, error)
                    Log.e("SSL error for url ${error?.url}, code: ${error?.primaryError}")
                }
            }

            // Load the web SDK page
            loadUrl("file:///android_asset/webview/web_sdk.html")
        }
    }

    /**
     * The page calls these methods through the "androidInterface" name. Such calls do not run on
     * the main thread, which is why dismissal posts destroy to the main looper.
     */
    class JavascriptBridge(private val webNoticeController: WebNoticeController) {

        @JavascriptInterface
        fun onNoticeShown() {
            // Moves the notice along step by step: notice shown opens preferences, and preferences
            // shown toggles the first slider.
            webNoticeController.executeJavascript("showPreferences();")
        }

        @JavascriptInterface
        fun onPreferencesShown() {
            webNoticeController.executeJavascript("toggleFirstSlider();")
        }

        @JavascriptInterface
        @Suppress("UNUSED_PARAMETER")
        fun onPreferencesClickPurposeAgree(purposeId: String) {
            // The id is ignored; every purpose or category click, and a missing slider, ends the
            // notice the same way.
            dismissNotice()
        }

        @JavascriptInterface
        @Suppress("UNUSED_PARAMETER")
        fun onPreferencesClickPurposeDisagree(purposeId: String) {
            dismissNotice()
        }

        @JavascriptInterface
        @Suppress("UNUSED_PARAMETER")
        fun onPreferencesClickCategoryAgree(categoryId: String) {
            dismissNotice()
        }

        @JavascriptInterface
        @Suppress("UNUSED_PARAMETER")
        fun onPreferencesClickCategoryDisagree(categoryId: String) {
            dismissNotice()
        }

        @JavascriptInterface
        fun onSliderNotPresent() {
            dismissNotice()
        }

        /**
         * The model is marked cached first. If webView is already null, destroy is never posted.
         */
        private fun dismissNotice() {
            webNoticeController.model.markWebSdkCached()
            webNoticeController.webView?.run {
                // Destroy the web view on the main thread
                Handler(context.mainLooper).post {
                    webNoticeController.destroy()
                }
            }
        }
    }

    fun initJavascriptBridge() {
        // No localVersion is given, so the init script is built with null.
        initWebView(JavascriptBridge(this))
    }

    override fun executeJavascript(javascript: String) {
        try {
            if (pageLoaded) {
                webView?.run {
                    // Evaluation is posted to the main looper because callers such as the bridge
                    // may be on another thread. The log below fires once the post is queued, not
                    // once the script has run.
                    Handler(context.mainLooper).post {
                        evaluateJavascript(javascript, null)
                    }
                }
                Log.d("JS injection completed.")
            } else {
                Log.d("Page is not loaded yet, JS was not injected.")
            }
        } catch (exception: Exception) {
            // Exceptions are logged and swallowed, so a failed injection never reaches the caller.
            Log.e("Error while injecting JS: ${exception.message}", exception)
        }
    }
}
