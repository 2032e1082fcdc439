/*
 * Turns billing connection events into the result of a suspended wait. Setup resumes it with true,
 * while disconnection and unavailability resume it with an exception. This listener never removes
 * itself, so events can still arrive after the continuation has completed. The isActive checks and
 * the caught IllegalStateException make those late calls harmless no-ops.
 */
package io.fenteno.google

import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class GoogleStoreWaitingBillingListener(private val continuation: CancellableContinuation<Boolean>, private val store: GoogleStore): BillingListener {
    override fun onSetup() {
        if (continuation.isActive) {
            try {
                continuation.resume(true)
            } catch (e: IllegalStateException) {
                // the continuation has already been resumed
            }
        }
    }

    override fun onDisconnected() {
        PLYLogger.d("[GooglePlay] Store disconnected")
        if (continuation.isActive) {
            try {
                continuation.resumeWithException(IllegalStateException("Billing is disconnected"))
            } catch (e: IllegalStateException) {
                // the continuation has already been resumed
            }
        }
    }

    override fun onBillingNotAvailable(error: PLYError?) {
        PLYLogger.e("[GooglePlay] Store not available")
        // Set before the active check, so the store is flagged unavailable even when nothing is
        // waiting any more.
        store.isAvailable = false
        if (continuation.isActive) {
            try {
                continuation.resumeWithException(error ?: IllegalStateException("Billing not available"))
            } catch (e: IllegalStateException) {
                // the continuation has already been resumed
            }
        }
    }
}
