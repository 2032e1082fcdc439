/*
 * Sends a throwable to the core crash reporter under the ads tag and absorbs any failure thrown
 * while reporting.
 */
package com.ogury.display.internal

import com.ogury.core.internal.crash.OguryCrashReport

internal object CrashReporter {

    fun logException(t: Throwable) {
        try {
            OguryCrashReport.logException("ads", t)
        } catch (exception: Throwable) {
            CrashLogger.instance
        }
    }
}
