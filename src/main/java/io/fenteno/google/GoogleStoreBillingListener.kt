/*
 * Turns billing connection events into a single (available, error) callback. After whichever event
 * arrives first, the listener unregisters itself from the store's billing repository.
 */
package io.fenteno.google

import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYError

internal class GoogleStoreBillingListener(private val callback: ((Boolean, PLYError?) -> Unit)?, private val store: GoogleStore): BillingListener {
    override fun onSetup() {
        callback?.invoke(true, null)
        store.billingRepository.removeListener()
    }

    override fun onDisconnected() {
        callback?.invoke(false, null)
        store.billingRepository.removeListener()
    }

    override fun onBillingNotAvailable(error: PLYError?) {
        PLYLogger.w("[GooglePlay] billing not available")
        callback?.invoke(false, error)
        // Only this path marks the store unavailable; a plain disconnect leaves isAvailable
        // unchanged.
        store.isAvailable = false
        store.billingRepository.removeListener()
    }
}
