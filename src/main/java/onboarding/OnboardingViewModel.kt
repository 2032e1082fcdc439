package onboarding

import android.app.Activity
import androidx.lifecycle.ViewModel
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.MainActivity
import settings.LaunchSettings

/** The onboarding screens' choices, kept as the launch step so the next launch goes on from there. */
class OnboardingViewModel : ViewModel() {

    /** A validated onboarding is over: from the next launch on, the app opens on the main screen. */
    fun setValidation(validated: Boolean) {
        if (validated) {
            LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.ALL_SEEN)
        }
    }

    /**
     * "Later" leaves the onboarding for now: the pending step counts as seen, so the next launch
     * goes on from the step after it, and the app goes on to the main screen.
     */
    fun onLaterClicked(activity: Activity) {
        val steps = LaunchSettings.LaunchStep.entries
        val pending = LaunchSettings.pendingStep()
        LaunchSettings.saveLaunchStep(steps.getOrElse(pending.ordinal + 1) { LaunchSettings.LaunchStep.ALL_SEEN })
        val intent = IntentHelper.addClearTaskFlags(MainActivity.createIntent(activity, MainActivity.StartOn.HOME, null))
        IntentHelper.startActivity(activity, intent, modal = false)
    }
}
