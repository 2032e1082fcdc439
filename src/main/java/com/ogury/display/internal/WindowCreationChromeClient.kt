/*
 * Instead of opening a new window, loads the hit test's extra string, such as a link URL, into the
 * same view and returns false, so no window is created.
 */
package com.ogury.display.internal

import android.os.Message
import android.webkit.WebChromeClient
import android.webkit.WebView

internal class WindowCreationChromeClient : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        val newUrl = view.hitTestResult.extra
        if (!newUrl.isNullOrBlank()) {
            view.loadUrl(newUrl)
        }
        return false
    }
}
