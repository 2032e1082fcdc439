package app.kiosk.ui

import app.common.IntentHelper
import app.logging.LoggerProvider
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import io.fenteno.views.presentation.PLYPresentationView

/**
 * Kind 0 opens the plan screen for a result, 1 logs an ad dismissal, and any other kind delegates;
 * a target of the wrong type makes the cast throw.
 */
class ActionCallback(val target : Any, val kind : Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val context = (target as EditionFragment).requireContext()
                IntentHelper.startActivity(
                    context,
                    FentenoPlanActivity.createIntent(
                        context,
                        "default",
                        true,
                        false
                    ),
                    forResult = true
                )
                Unit
            }

            1 -> {
                LoggerProvider.logger.debug("[GamAdView] Ad dismissed ${target as AdvertisingEntity}")
                Unit
            }
            else -> PLYPresentationView.n(target as PLYPresentationView)
        }
    }
}
