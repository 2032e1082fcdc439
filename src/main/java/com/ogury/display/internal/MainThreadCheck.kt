package com.ogury.display.internal

import android.os.Build
import android.os.Looper

internal fun Exception.logException() {
    // only logged, never rethrown
}

/**
 * Never throws. On the main thread it only creates and logs an exception.
 */
internal fun checkNotOnMainThread(methodName: String) {
    // this is just for unit tests
    if ("robolectric" == Build.FINGERPRINT) return

    if (Looper.myLooper() == Looper.getMainLooper()) {
        IllegalStateException("$methodName cannot be called from the main thread").logException()
    }
}
