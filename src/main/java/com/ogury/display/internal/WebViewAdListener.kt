/*
 * Listens to ad web view events and releases the ad on any visibility change or on ad load.
 * Releasing runs the MRAID release command, removes and releases this ad's WebViewCache entries,
 * and then releases the client adapter.
 */
package com.ogury.display.internal

import android.content.Context

internal class WebViewAdListener(
    context: Context,
    private val webView: AdWebView,
    monitoringEventLogger: MonitoringEventLogger
) : BaseWebViewListener(webView.mraidCommandExecutor, monitoringEventLogger) {

    constructor(context: Context, webView: AdWebView) : this(
        context,
        webView,
        MonitoringEventLogger.getInstance(context.applicationContext)
    )

    override fun onVisibilityChanged(visible: Boolean) {
        releaseResources()
    }

    override fun onAdLoaded(ad: Ad) {
        releaseResources()
    }

    override fun onCloseButtonVisibilityChanged(isVisible: Boolean) {
        webView.setShowSdkCloseButton(isVisible)
    }

    private fun releaseResources() {
        webView.mraid.releaseCommand.execute(webView.mraidCommandExecutor)

        val cacheId = webView.ad.cacheId
        // Removal goes through the iterator, so the map can change inside the loop without a
        // ConcurrentModificationException; a later call finds no entries left to release.
        val iterator = WebViewCache.entriesByCacheId.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (entry.key == cacheId) {
                iterator.remove()
                entry.value.gateway.get()?.release(entry.value.adKey)
            }
        }

        webView.webViewClientAdapter?.release()
    }
}
