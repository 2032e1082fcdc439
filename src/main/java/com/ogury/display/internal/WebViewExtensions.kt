package com.ogury.display.internal

import android.annotation.SuppressLint

internal fun AdWebView.allowMediaAutoplay() {
    // enable autoplay for the webview media (video, music...)
    settings.mediaPlaybackRequiresUserGesture = false
}

internal fun AdWebView.hideScrollbars() {
    // remove all horizontal scrolling scrollbars
    isHorizontalScrollBarEnabled = false
    // remove all vertical scrolling scrollbars
    isVerticalScrollBarEnabled = false
    // disable scrolling
    isScrollContainer = false
}

/**
 * JavaScript is turned on deliberately, so the lint warning is suppressed.
 */
@SuppressLint("SetJavaScriptEnabled")
internal fun AdWebView.enableJavascriptAndDomStorage() {
    settings.javaScriptEnabled = true
    // DOM storage lets ad scripts use localStorage and sessionStorage.
    settings.domStorageEnabled = true
}

internal fun AdWebView.isAttached() = isAttachedToWindow

internal fun AdWebView.runWhenLaidOut(callback: () -> Unit) {
    // Runs at once if either dimension is positive. Otherwise it is deferred once through post,
    // without rechecking the size.
    if (height > 0 || width > 0) {
        callback.invoke()
    } else {
        post { callback.invoke() }
    }
}
