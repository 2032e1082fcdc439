/*
 * Produces one of four values picked by kind from the held target, with the same unchecked cast to
 * U. Branch 1 runs for its side effects and returns Unit.
 */
package app.ui.wrappers

import app.common.IntentHelper
import di.ServiceLocator
import app.kiosk.ui.EditionFragment
import app.logging.LoggerProvider
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.home.HomeFragment

class ValueSupplier<T, U>(
    val target: T,
    val kind: Int,
) : () -> U {
    override fun invoke(): U {
        return when (kind) {
            // A missing extra reads as false.
            0 -> (target as AuthenticationActivity).intent
                .getBooleanExtra("AuthenticationActivity.EXTRA_OPEN_ON_LOG_IN", false)
            1 -> (target as HomeFragment).run {
                val context = requireContext()
                // Reads the last connected user's mail once, then clears it
                val lastMail = ServiceLocator.storage
                    .getStringOrNull("KEY_LAST_CONNECTED_USER_MAIL")
                // The stored mail is cleared before the activity starts, so it is handed over only
                // once. Null is passed when no mail was stored.
                ServiceLocator.storage.putString("KEY_LAST_CONNECTED_USER_MAIL", null)
                IntentHelper.startActivity(
                    context,
                    AuthenticationActivity.Launcher.createIntent(context, false, true, false, lastMail),
                    true
                )
                Unit
            }
            // The integer is read from the fragment's resources by its id.
            2 -> (target as EditionFragment).resources.getInteger(2131492884)
            else -> {
                LoggerProvider.logger.debug("[GamAdView] Ad finished ${target as AdvertisingEntity}")
            }
        } as U
    }
}
