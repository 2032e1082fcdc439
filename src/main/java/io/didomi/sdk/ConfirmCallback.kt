/*
 * Listener with two hooks, one called on confirmation and one on cancellation.
 */
package io.didomi.sdk

interface ConfirmCallback {
    fun onConfirm()

    fun onCancel()
}
