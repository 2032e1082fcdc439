/*
 * Filters SDK log messages against a mutable minimum priority and forwards the ones that pass to
 * android.util.Log under one fixed tag. Each of the five level methods first asks
 * preventLogForLevel whether its priority falls below the current level, and returns early if it
 * does. A change to level therefore affects every later call.
 */
package io.didomi.sdk

import androidx.annotation.Keep

/**
 * Log utility of Didomi
 */
@Keep
object Log {

    private const val TAG = "Didomi"

    /**
     * Level of log, using the android.util.Log priorities.
     * Info is enabled by default
     */
    @JvmStatic
    var level = android.util.Log.INFO

    @JvmStatic
    @JvmOverloads
    fun d(message: String, throwable: Throwable? = null) {
        if (preventLogForLevel(android.util.Log.DEBUG)) {
            return
        }

        android.util.Log.d(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun e(message: String, throwable: Throwable? = null) {
        if (preventLogForLevel(android.util.Log.ERROR)) {
            return
        }

        android.util.Log.e(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(message: String, throwable: Throwable? = null) {
        if (preventLogForLevel(android.util.Log.INFO)) {
            return
        }

        android.util.Log.i(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun v(message: String, throwable: Throwable? = null) {
        if (preventLogForLevel(android.util.Log.VERBOSE)) {
            return
        }

        android.util.Log.v(TAG, message, throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun w(message: String, throwable: Throwable? = null) {
        if (preventLogForLevel(android.util.Log.WARN)) {
            return
        }

        android.util.Log.w(TAG, message, throwable)
    }

    /**
     * Returns true when logLevel is below the threshold. With level at INFO (4), DEBUG (3) and
     * VERBOSE (2) are dropped, while INFO, WARN (5) and ERROR (6) pass.
     */
    internal fun preventLogForLevel(logLevel: Int) = level > logLevel
}
