/*
 * Resumes a waiting coroutine with the connect callback's availability flag and drops any error. A
 * second invocation would throw IllegalStateException.
 */
package io.fenteno.google

import io.fenteno.models.PLYError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GoogleStoreConnectCallback(
    private val continuation: CancellableContinuation<Boolean>
) : Function2<Boolean, PLYError?, Unit> {
    override fun invoke(available: Boolean, error: PLYError?) {
        continuation.resume(available)
    }
}
