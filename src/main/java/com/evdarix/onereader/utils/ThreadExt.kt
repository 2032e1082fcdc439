/*
 * Runs a lambda on a fresh background thread or posts it to the main looper.
 */
package com.evdarix.onereader.utils

import android.os.Handler
import android.os.Looper

fun runOnBGThread(action: () -> Unit) {
    Thread {
        action()
    }.start()
}

fun runOnUiThread(action: () -> Unit) {
    val handler = Handler(Looper.getMainLooper())
    handler.post {
        action()
    }
}
