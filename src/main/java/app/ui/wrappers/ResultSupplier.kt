/*
 * Produces one of five values picked by kind from the held target. The result is cast to U
 * unchecked, so a wrong U fails only where the caller uses the value.
 */
package app.ui.wrappers

import app.logging.LoggerProvider
import app.sections.PendingSections
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.chat.ChatAIActivity
import io.fenteno.views.presentation.PLYPresentationView

class ResultSupplier<T, U>(
    val target: T,
    val kind: Int,
) : () -> U {
    override fun invoke(): U {
        return when (kind) {
            // A missing extra reads as false. In the next branch, a missing prompt gives null.
            0 -> (target as AuthenticationActivity).intent
                .getBooleanExtra("AuthenticationActivity.EXTRA_FOLLOW_WITH_SUBSCRIPTION", false)
            1 -> (target as ChatAIActivity).intent.getStringExtra("ChatAIActivity.EXTRA_PROMPT_INPUT")
            // Collects every pending section once, then clears them
            2 -> (target as PendingSections).let { pending ->
                pending.sections.flatMap {
                    // The section producers run in list order. The list is cleared only after all
                    // of them have returned.
                    it()
                }.also {
                    pending.sections = emptyList()
                }
            }
            3 -> {
                LoggerProvider.logger.debug("[GamAdView] Ad loading ${target as AdvertisingEntity}")
            }
            else -> PLYPresentationView.m(target as PLYPresentationView)
        } as U
    }
}
