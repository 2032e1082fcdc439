/*
 * Click listener whose constructor picks one of two behaviours. With an AuthFragment target, a
 * click records a login event and sets the fragment view model's step to LOG_IN. With a function
 * target, a click just invokes it.
 */
package app.ui.listeners

import analytics.Session
import android.view.View
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationViewModel
import kotlinx.coroutines.flow.update

class ActionClickListener : View.OnClickListener {
    @JvmField
    val action: Int

    @JvmField
    val target: Any

    constructor(fragment: AuthFragment) {
        action = 0
        target = fragment
    }

    constructor(function: () -> Unit) {
        action = 1
        target = function
    }

    override fun onClick(view: View?) {
        // Any action other than 0 casts the target to a function.
        when (action) {
            0 -> {
                Session.trackCompteLogin()
                (target as AuthFragment).viewModel.step.update {
                    AuthenticationViewModel.Step.LOG_IN
                }
            }
            else -> (target as Function0<*>).invoke()
        }
    }
}
