/*
 * Coroutine plumbing: a scope whose launches run on the main thread under PLYManager.job with
 * failures logged, and a helper that turns a callback into a suspend call with a timeout.
 */
package io.fenteno.common

import io.fenteno.ext.PLYLogger
import io.fenteno.managers.PLYManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Only logs the message, so a failing launch in fentenoScope does not crash the app.
 */
internal val coroutinesExceptionHandler: CoroutineExceptionHandler = object :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        PLYLogger.e("Coroutine exception handled: ${exception.message}")
    }
}

/**
 * Cancelling PLYManager.job cancels every coroutine launched in this scope.
 */
internal val fentenoScope = CoroutineScope(Dispatchers.Main + PLYManager.job + coroutinesExceptionHandler)

/**
 * block must resume the continuation; if it has not within timeout milliseconds, withTimeout
 * cancels the wait and throws TimeoutCancellationException.
 */
internal suspend inline fun <T : Any?> suspendCoroutineWithTimeout(
    timeout: Long,
    crossinline block: (CancellableContinuation<T>) -> Unit
): T = withTimeout(timeout) {
    suspendCancellableCoroutine { continuationBlock -> block(continuationBlock) }
}
