/*
 * Creates ad web views with a transparent, hardware-layered background and returns null if
 * construction throws; scripts run in them through javascript: URLs.
 */
package com.ogury.display.internal

import android.content.Context
import android.content.MutableContextWrapper
import android.graphics.Color
import android.view.View
import com.ogury.core.internal.crash.OguryCrashReport

internal fun createWebView(context: Context, ad: Ad): AdWebView? {
    val webView =
        try {
            AdWebView(context, ad, MutableContextWrapper(context))
        } catch (e: Throwable) {
            // Reporting is wrapped as well, so null is still returned when the crash report itself
            // throws.
            try {
                OguryCrashReport.logException("ads", e)
            } catch (reportError: Throwable) {
                // a failing crash report must not break the caller
            }
            return null
        }

    with(webView) {
        setBackgroundColor(Color.TRANSPARENT)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
    }

    return webView
}

internal fun AdWebView.evaluateJavascript(javascript: String) {
    try {
        loadUrl("javascript:$javascript")
    } catch (e: Throwable) {
        // Load failures go to reportException instead of reaching the caller.
        reportException(e)
    }
}
