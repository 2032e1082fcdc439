package com.ogury.cm.util

import threading.BlockThread
import android.content.Context
import com.ogury.cm.util.network.RequestType
import java.util.concurrent.CountDownLatch

internal class RequestSchedulerImpl(requestScheduler: RequestScheduler) :
    RequestSchedulerExecutor(requestScheduler) {
    override fun execute(
        context: Context,
        requestType: RequestType,
        countDownLatch: CountDownLatch
    ) {
        // Runs on the caller's thread, and execute returns without waiting for the request.
        requestScheduler.preRequest(context, countDownLatch)
        // Waits for the pre-request to finish on a background thread, then runs the request
        BlockThread {
            countDownLatch.await()
            // Receives the same latch after it has reached zero.
            requestScheduler.executeRequest(context, requestType, countDownLatch)
        }.start()
    }
}
