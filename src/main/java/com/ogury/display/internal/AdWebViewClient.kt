/*
 * Maps the WebViewClient callbacks onto three abstract hooks: one for URL override, one for
 * request interception and one error sink. Subclasses therefore get the same calls whichever
 * platform overload fires. Each adapter is final, so subclasses cannot change this routing. Each
 * error is tagged with a source label of WEBVIEW, HTTP or SSL and passed on with a code, a message
 * and the URL as a Uri.
 */
package com.ogury.display.internal

import android.annotation.TargetApi
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

internal abstract class AdWebViewClient : WebViewClient() {

    final override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        reportError(
            "WEBVIEW",
            errorCode,
            description,
            Uri.parse(failingUrl)
        )
    }

    final override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        reportError(
            "HTTP",
            errorResponse.statusCode,
            errorResponse.reasonPhrase,
            request.url
        )
    }

    @TargetApi(23)
    final override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        reportError(
            "WEBVIEW",
            error.errorCode,
            error.description.toString(),
            request.url
        )
    }

    final override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        reportError(
            "SSL",
            error.primaryError,
            "An SSL error occurred while loading a resource",
            Uri.parse(error.url)
        )
        // The SSL error is reported first, then the default WebViewClient handling runs, which
        // cancels the load.
        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Both overloads pass a plain string URL to shouldOverrideUrl, so subclasses handle one form
     * on every API level.
     */
    @TargetApi(21)
    final override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return shouldOverrideUrl(view, request.url.toString())
    }

    @Suppress("DEPRECATION")
    final override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return shouldOverrideUrl(view, url)
    }

    @TargetApi(21)
    final override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        return interceptUrl(view, request.url.toString())
    }

    @Suppress("DEPRECATION")
    final override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        return interceptUrl(view, url)
    }

    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    abstract fun shouldOverrideUrl(
        view: WebView,
        url: String
    ): Boolean

    /**
     * Returning null lets the WebView fetch the resource normally.
     */
    abstract fun interceptUrl(
        view: WebView,
        url: String
    ): WebResourceResponse?

    abstract fun reportError(
        source: String,
        errorCode: Int,
        message: String?,
        url: Uri
    )
}
