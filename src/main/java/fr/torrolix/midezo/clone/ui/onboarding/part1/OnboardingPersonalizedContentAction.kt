/*
 * When invoked as a function, reports the personalized-content onboarding view to the tracker.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part1

import app.tracking.Tracker

class OnboardingPersonalizedContentAction(private val tracker: Tracker) : () -> Unit {
    override fun invoke() {
        tracker.onOnboardingPersonalizedContentView()
    }
}
