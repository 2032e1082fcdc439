/*
 * Tracks page navigation in the browser's web views. On each page start and finish it pushes a
 * navigation-state script to every active web view. It also posts one
 * AdditionalDataProcessingDetailFragment per page, under two exclusive rules. When the ad has an
 * adUrl, the report comes from onPageCommitVisible for a URL matching browser.urlPattern. When
 * adUrl is empty, it comes from onPageFinished. lastUrl and pageLoading carry state from
 * onPageStarted to the later callbacks, and browser.pages holds each page's reported, finished,
 * enabled and started flags.
 */
package com.ogury.display.internal

import android.webkit.WebView
import io.presage.mraid.browser.BrowserController

internal class BrowserNavigationClient(
    private val browser: BrowserController,
    private val webView: AdWebView
) : WebViewClientAdapter() {

    /**
     * Set by onPageStarted and used as the redirect URL when onPageCommitVisible reports.
     */
    private var lastUrl: String = ""
    /**
     * True from onPageStarted until onPageFinished, so a second finish without a new start posts
     * no report.
     */
    private var pageLoading: Boolean = false

    override fun onPageStarted(view: WebView, url: String) {
        lastUrl = url
        pageLoading = true
        // The buttons are enabled if any of the browser's web views, not just this one, can move
        // that way.
        val enableForward = browser.webViews.values.any(WebView::canGoForward)
        val enableBackward = browser.webViews.values.any(WebView::canGoBack)
        val currentWebViewId = view.uniqueId
        browser.webViewRegistry.activeWebViews().forEach {
            it.evaluateJavascript(
                RectFactory.buildNavigationState(
                    type = "started",
                    enableForward = enableForward,
                    enableBackward = enableBackward,
                    webViewId = currentWebViewId,
                    url = url,
                    title = ""
                )
            )
        }
    }

    /**
     * Returning false lets the WebView load every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

    override fun onPageCommitVisible(view: WebView, url: String) {
        val redirectUrl = lastUrl
        val webpageConfig = browser.pages[view.uniqueId]
        // Reports only once per page: the entry must exist and be unreported, the ad must have an
        // adUrl, and the committed URL must fully match the pattern.
        val wasNotReportedBefore =
            webpageConfig != null && !webpageConfig.reported && browser.ad.adUrl.isNotEmpty() &&
                browser.urlPattern.matcher(url).matches()

        if (wasNotReportedBefore.not()) return

        EventBus.post(
            AdditionalDataProcessingDetailFragment(
                ad = browser.ad,
                redirectUrl = redirectUrl,
                loadedUrl = browser.ad.adUrl,
                destinationUrl = url
            )
        )
        webpageConfig?.reported = true
    }

    override fun onPageFinished(view: WebView, url: String) {
        val wasLoading = pageLoading
        val enableForward = browser.webViews.values.any(WebView::canGoForward)
        val enableBackward = browser.webViews.values.any(WebView::canGoBack)
        val currentWebViewId = view.uniqueId
        val title = view.title
        browser.webViewRegistry.activeWebViews().forEach {
            it.evaluateJavascript(
                RectFactory.buildNavigationState(
                    type = "finished",
                    enableForward = enableForward,
                    enableBackward = enableBackward,
                    webViewId = currentWebViewId,
                    url = url,
                    title = title
                )
            )
        }

        // Skips a repeat finish at the same expectedUrl or a disabled page, but the page is marked
        // finished either way.
        browser.pages[view.uniqueId]?.run {
            val shouldSkip =
                (this.finished && this.expectedUrl == url) || !this.enabled
            if (wasLoading && !shouldSkip && browser.ad.adUrl.isEmpty()) {
                EventBus.post(
                    AdditionalDataProcessingDetailFragment(
                        ad = browser.ad,
                        redirectUrl = url,
                        loadedUrl = null,
                        destinationUrl = null
                    )
                )
            }
            this.finished = true
        }
        pageLoading = false
    }

    override fun onWebViewReady(webView: AdWebView) {
        browser.pages[webView.uniqueId]?.let {
            it.started = true
        }
        // Runs the attach command on this client's own web view, not on the one passed in.
        this.webView.mraid.attachCommand.execute(this.webView.mraidCommandExecutor)
    }
}
