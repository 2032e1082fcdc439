package subscription

import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity

/**
 * The paywall's close button: the plan screen leaves the way its own back button does (a modal
 * fades out, a skippable paywall goes on to the main screen).
 */
class FinishProperlyReference(private val activity: FentenoPlanActivity) : () -> Unit {
    override fun invoke() {
        activity.exitPaywall()
    }
}
