/*
 * Abstract base whose subclasses run a request of a given type through the held RequestScheduler
 * and a CountDownLatch.
 */
package com.ogury.cm.util

import android.content.Context
import com.ogury.cm.util.network.RequestType
import java.util.concurrent.CountDownLatch

internal abstract class RequestSchedulerExecutor(val requestScheduler: RequestScheduler) {
    abstract fun execute(
        context: Context,
        requestType: RequestType,
        countDownLatch: CountDownLatch
    )
}
