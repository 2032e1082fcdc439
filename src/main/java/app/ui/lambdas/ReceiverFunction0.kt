/*
 * Wraps FentenoPlanActivity.refresh as a Function0, calling it on each invoke.
 */
package app.ui.lambdas

import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

class ReceiverFunction0(private val receiver: FentenoPlanActivity) : Function0<Unit> {

    override fun invoke() {
        receiver.refresh()
    }
}
