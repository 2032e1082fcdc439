/*
 * Receives billing connection outcomes: setup, disconnection, or unavailability with an optional
 * error.
 */
package io.fenteno.google

import io.fenteno.models.PLYError

interface BillingListener {
    fun onSetup()
    fun onDisconnected()
    fun onBillingNotAvailable(error: PLYError?)
}
