/*
 * Gives implementers a main-dispatcher coroutine context built from their own job, so cancelling
 * it stops launched coroutines.
 */
package io.fenteno.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

internal interface PLYCoroutineScope:CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job + coroutinesExceptionHandler

    val job: Job
}
