/*
 * Turns each settled authentication state from the view model into the end of this screen. It sets
 * the result, stores the profile, may open the plan or home screen, refreshes the profile view
 * model and closes the activity with the fade-in and exit-to-bottom animations. Skip mode takes
 * its own path, which always opens a follow-up screen and records the third launch step.
 */
package fr.torrolix.midezo.clone.ui.authentication

import android.app.Activity
import android.content.Intent

import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import session.SessionHolder
import app.session.AuthState as AuthenticationState
import app.common.IntentHelper
import settings.LaunchSettings

import kotlinx.coroutines.flow.FlowCollector

internal class NavigationSink(
    private val activity: AuthenticationActivity,
) : FlowCollector<AuthenticationState> {
    override suspend fun emit(value: AuthenticationState) = with(activity) {
        when (value) {
            // There is nothing to act on yet, so the screen stays open.
            AuthenticationState.NotYetAuthenticated -> {}
            else -> {
                // In skip mode every settled state counts as success: a fresh log-in goes to the
                // plan screen, and any other state goes to the home screen started with clear-task
                // flags. Only a log-in carries a profile to persist.
                if (skipEnabled) {
                    setResult(Activity.RESULT_OK)
                    when (value) {
                        is AuthenticationState.LoggedIn -> {
                            IntentHelper.startActivity(
                                this,
                                planIntent(this, "default", false, skipEnabled),
                                false,
                            )
                        }
                        else -> {
                            val homeIntent = Intent(this, MainActivity::class.java)
                                .putExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn.HOME)
                                .putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
                            IntentHelper.addClearTaskFlags(homeIntent)
                            IntentHelper.startActivity(this, homeIntent, false)
                        }
                    }
                    if (value is AuthenticationState.LoggedIn) {
                        SessionHolder.persist(value.profile)
                    }
                    LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.THIRD_LAUNCH)
                } else when (value) {
                    AuthenticationState.NotYetAuthenticated -> return@with
                    AuthenticationState.Anonymous -> {}
                    is AuthenticationState.LoggedIn -> {
                        setResult(Activity.RESULT_OK)
                        SessionHolder.persist(value.profile)
                        if (followWithSubscription && !value.profile.hasActiveSubscription()) {
                            IntentHelper.startActivity(
                                this,
                                planIntent(this, "default", false, skipEnabled),
                                false,
                            )
                        }
                    }
                    is AuthenticationState.ProfileUpdated -> {
                        SessionHolder.persist(value.profile)
                    }
                }
                // Every settled state except Anonymous, in either mode, refreshes the profile view
                // model before the activity finishes.
                if (value !is AuthenticationState.Anonymous) {
                    tracker.refresh()
                }
                finish()
                // Called after finish so that the animation applies to this activity's exit.
                overridePendingTransition(
                    android.R.anim.fade_in,
                    R.anim.exit_to_bottom
                )
            }
        }
    }
}

/** The plan screen's intent, named by class name, with the extras it reads. */
private fun planIntent(context: android.content.Context, placementId: String, asModal: Boolean, skipEnabled: Boolean): Intent =
    Intent().setClassName(context, "fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity")
        .putExtra("FentenoPlanActivity.EXTRA_PLACEMENT_ID", placementId)
        .putExtra("FentenoPlanActivity.EXTRA_AS_MODAL", asModal)
        .putExtra("FentenoPlanActivity.EXTRA_SKIP_ENABLED", skipEnabled)
