/*
 * Handles two kinds of click chosen by an integer. Kind 0 records a subscribe click on the shared
 * session and opens the plan screen from an article header binding's context. Any other kind opens
 * the onboarding favorites screen from an onboarding activity.
 */
package app.common

import android.content.Intent
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingFavoritesActivity
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingPart3Activity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import app.session.SessionHolder

class ActionClickListener(private val target: Any, private val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        when (kind) {
            0 -> {
                SessionHolder.instance.onSubscribeClicked()
                // The target must match the kind, or this cast throws ClassCastException on click.
                val binding = target as app.ui.binding.ArticleParentIssueBinding
                val ctx = binding.root.context
                IntentHelper.startActivity(ctx, FentenoPlanActivity.createIntent(ctx, "default", true, false), true)
            }
            else -> {
                val activity = target as OnboardingPart3Activity
                IntentHelper.startActivity(activity, Intent(activity, OnboardingFavoritesActivity::class.java), false)
            }
        }
    }
}
