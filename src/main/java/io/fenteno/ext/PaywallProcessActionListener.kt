/*
 * Adapts a lambda to PLYProcessActionListener, forwarding each process flag unchanged.
 */
package io.fenteno.ext

class PaywallProcessActionListener(
    private val onProcessAction: (process: Boolean) -> Unit
) : PLYProcessActionListener {
    override fun processAction(process: Boolean) = onProcessAction(process)
}
