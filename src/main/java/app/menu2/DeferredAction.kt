/*
 * Runs one of three deferred actions chosen by kind, on a target whose type must match that kind.
 * Kind 0 opens the authentication screen from the menu fragment. Kind 1 delegates to
 * PLYWebViewActivity.o, and every other kind delegates to PLYSubscriptionDetailTvFragment.o,
 * returning their results.
 */
package app.menu2

import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import io.fenteno.views.PLYWebViewActivity
import io.fenteno.views.subscriptions.tv.PLYSubscriptionDetailTvFragment
import di.ServiceLocator

class DeferredAction(private val target: Any, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val menuFragment = target as MenuFragment
                val context = menuFragment.requireContext()

                // The stored e-mail is read once and cleared before opening the authentication screen
                val storage0 = ServiceLocator.storage
                // Read before the clear below; with the two steps reversed, the authentication
                // screen would always receive null.
                val lastUser = storage0.prefs.getString("KEY_LAST_CONNECTED_USER_MAIL", null)
                val storage1 = ServiceLocator.storage

                storage1.putString("KEY_LAST_CONNECTED_USER_MAIL", null)
                // The stored address, possibly null, is passed as the last argument of
                // createIntent.
                IntentHelper.startActivity(context, AuthenticationActivity.Launcher.createIntent(context, false, true, false, lastUser), true)
                return Unit
            }
            1 -> {
                val plyWebViewActivity = target as PLYWebViewActivity
                return PLYWebViewActivity.o(plyWebViewActivity)
            }
            else -> {
                // Any kind other than 0 or 1 lands here, so a target of another type throws
                // ClassCastException.
                val tvFragment = target as PLYSubscriptionDetailTvFragment
                return PLYSubscriptionDetailTvFragment.o(tvFragment)
            }
        }
    }
}
