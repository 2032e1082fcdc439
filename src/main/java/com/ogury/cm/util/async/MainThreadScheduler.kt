/*
 * Posts work to the Android main looper, so actions run later on the UI thread and never inline in
 * the caller.
 */
package com.ogury.cm.util.async

import android.os.Handler
import android.os.Looper

class MainThreadScheduler : IScheduler {
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun execute(runnable: Runnable) {
        mainThreadHandler.post(runnable)
    }

    override fun execute(action: () -> Unit) {
        mainThreadHandler.post(action)
    }

}
