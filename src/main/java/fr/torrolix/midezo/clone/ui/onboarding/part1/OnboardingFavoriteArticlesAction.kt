/*
 * When invoked, reports the favourite-articles onboarding screen view to the tracker.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part1

import app.tracking.Tracker

class OnboardingFavoriteArticlesAction(private val tracker: Tracker) : () -> Unit {
    override fun invoke() {
        tracker.onOnboardingFavoriteArticlesView()
    }
}
