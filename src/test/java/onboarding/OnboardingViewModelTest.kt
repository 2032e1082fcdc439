/*
 * Checks how OnboardingViewModel moves the saved launch step kept by LaunchSettings: choosing
 * later never moves past ALL_SEEN, and validation moves the step to ALL_SEEN only when it is true.
 */
package onboarding

import android.app.Activity
import holder.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import settings.LaunchSettings
import settings.LaunchSettings.LaunchStep

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {

    init {
        // Sets the application before any LaunchSettings call, for each test instance.
        ApplicationHolder.application = RuntimeEnvironment.getApplication()
    }

    @Test
    fun laterNeverGoesPastAllSeen() {
        LaunchSettings.saveLaunchStep(LaunchStep.ALL_SEEN)

        // onLaterClicked takes an activity, so a real one is built and set up.
        OnboardingViewModel().onLaterClicked(Robolectric.buildActivity(Activity::class.java).setup().get())

        assertEquals(LaunchStep.ALL_SEEN, LaunchSettings.pendingStep())
    }

    @Test
    fun validationEndsTheOnboardingButNoValidationKeepsTheStep() {
        LaunchSettings.saveLaunchStep(LaunchStep.THIRD_LAUNCH)
        val viewModel = OnboardingViewModel()

        // A false validation leaves THIRD_LAUNCH saved; only true moves the step to ALL_SEEN.
        viewModel.setValidation(false)
        assertEquals(LaunchStep.THIRD_LAUNCH, LaunchSettings.pendingStep())

        viewModel.setValidation(true)
        assertEquals(LaunchStep.ALL_SEEN, LaunchSettings.pendingStep())
    }
}
