// Stand-in for the Ogury SDK's crash report (com.ogury.core.internal.crash), which no registry
// serves: an exception is logged to logcat under its SDK's name; nothing is sent.
package com.ogury.core.internal.crash

import android.util.Log

object OguryCrashReport {
    fun logException(sdk: String, throwable: Throwable) {
        Log.e("OguryCrashReport", sdk, throwable)
    }
}
