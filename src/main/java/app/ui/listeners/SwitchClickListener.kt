/*
 * Click listener whose action code picks the behaviour for its target. The target is typed as
 * View.OnCreateContextMenuListener, so each branch casts it to a fragment, activity, task or ud_2.
 * The behaviours are starting sign-up, opening the plan screen, leaving notification onboarding,
 * forwarding to ud_2.c, and cancelling a task.
 */
package app.ui.listeners

import analytics.Session
import android.view.View
import androidx.lifecycle.viewModelScope
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.menu.MenuFragment
import fr.torrolix.midezo.clone.ui.onboarding.notifications.OnboardingNotificationActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import io.didomi.sdk.ud_2
import kotlinx.coroutines.launch
import tasks.CancelableTask

class SwitchClickListener(
    @JvmField val target: View.OnCreateContextMenuListener,
    @JvmField val action: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (target as AuthFragment).run {
                    Session.trackOnboardingConnect()
                    val authViewModel = viewModel
                    // signUp runs in viewModelScope, so it is cancelled when the view model is
                    // cleared. The launch uses that scope's default dispatcher, the main thread.
                    authViewModel.viewModelScope.launch {
                        authViewModel.signUp()
                    }
                }
            }
            1 -> {
                (target as MenuFragment).run {
                    Session.trackProfilSubscribe()
                    val context = requireContext()
                    // requireContext throws if the fragment is detached. The subscribe event has
                    // already been tracked by then.
                    IntentHelper.startActivity(
                        context,
                        FentenoPlanActivity.createIntent(
                            context,
                            "default",
                            true,
                            false
                        ),
                        true
                    )
                }
            }
            2 -> {
                (target as OnboardingNotificationActivity).navigateToMain()
            }
            3 -> {
                ud_2.c(target as ud_2, view)
            }
            // Cancelling is left entirely to the task. The listener keeps no state about it.
            4 -> {
                (target as CancelableTask).cancel()
            }
            else -> {
                (target as ProfileActivity).secondaryViewModel
            }
        }
    }
}
