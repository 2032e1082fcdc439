package fr.torrolix.midezo.clone.ui.onboarding.part3

import android.os.Looper
import features.OnboardingFeature
import holder.ApplicationHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.LaunchSettings
import settings.LaunchSettings.LaunchStep

@RunWith(RobolectricTestRunner::class)
class OnboardingPart3ActivityTest {

    @Test
    fun validatingTheFeaturesEndsTheOnboarding() {
        ApplicationHolder.application = RuntimeEnvironment.getApplication()
        LaunchSettings.saveLaunchStep(LaunchStep.THIRD_LAUNCH)
        val activity = Robolectric.buildActivity(OnboardingPart3Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OnboardingFeature.entries.size, activity.binding.emptyView.tabCount)

        activity.binding.list.performClick()

        assertEquals(LaunchStep.ALL_SEEN, LaunchSettings.pendingStep())
        assertTrue(activity.isFinishing)
    }
}
