/*
 * Runs work on a fixed pool of three background threads, so at most three actions run at once and
 * further ones wait in a queue.
 */
package com.ogury.cm.util.async

import java.util.concurrent.Executors

class BackgroundScheduler : IScheduler {

    private val backgroundExecutor = Executors.newFixedThreadPool(3)

    override fun execute(action: Runnable) {
        backgroundExecutor.execute(action)
    }

    override fun execute(action: () -> Unit) {
        backgroundExecutor.execute(action)
    }

}
