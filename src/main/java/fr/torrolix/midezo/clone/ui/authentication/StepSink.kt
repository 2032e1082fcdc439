/*
 * Switches between the two attached fragments for each step the view model emits: LOG_IN shows the
 * log-in fragment and hides the sign-up one, and SIGN_UP does the reverse. Both fragments are
 * added in onCreate before the collectors are launched, so these transactions only change
 * visibility and never add or remove fragments.
 */
package fr.torrolix.midezo.clone.ui.authentication

import kotlinx.coroutines.flow.FlowCollector

internal class StepSink(
    private val activity: AuthenticationActivity,
) :FlowCollector<AuthenticationViewModel.Step> {
    override suspend fun emit(value: AuthenticationViewModel.Step) {
        when(value) {
            AuthenticationViewModel.Step.LOG_IN -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    show(activity.secondFragment)
                    hide(activity.firstFragment)
                }.commit()
            }
            AuthenticationViewModel.Step.SIGN_UP -> {
                activity.supportFragmentManager.beginTransaction().apply {
                    show(activity.firstFragment)
                    hide(activity.secondFragment)
                }.commit()
            }
        }
    }
}
