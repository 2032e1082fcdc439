/*
 * Exposes the current wall-clock milliseconds as a property that is recomputed on every read.
 */
package com.ogury.cm.util

internal object TimeUtils {
    val currentTimeMillis: Long
        get() = System.currentTimeMillis()
}
