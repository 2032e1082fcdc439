/*
 * When invoked, reports the allow-tracking onboarding screen view to the tracker.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part1

import app.tracking.Tracker

class OnboardingAllowTrackingAction(private val tracker: Tracker) : () -> Unit {
    override fun invoke() {
        tracker.onOnboardingAllowTrackingView()
    }
}
