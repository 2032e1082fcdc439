/*
 * Runs part 3 alone from the THIRD_LAUNCH step. It shows one tab per OnboardingFeature entry, and
 * its list click opens the favourites step. Once ALL_SEEN is saved, a pause and resume make it
 * start the main screen with the task cleared.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part3

import android.content.Intent
import android.os.Looper
import features.OnboardingFeature
import fr.torrolix.midezo.clone.ui.MainActivity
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
    fun validatingTheFeaturesLeadsToTheFavouritesThenToTheMainScreen() {
        ApplicationHolder.application = RuntimeEnvironment.getApplication()
        LaunchSettings.saveLaunchStep(LaunchStep.THIRD_LAUNCH)
        val controller = Robolectric.buildActivity(OnboardingPart3Activity::class.java).setup()
        val activity = controller.get()
        // Idling lets the tabs be built before they are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OnboardingFeature.entries.size, activity.binding.emptyView.tabCount)

        activity.binding.list.performClick()
        assertEquals(OnboardingFavoritesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The favourites step validated, Part 3 comes back and ends the onboarding.
        LaunchSettings.saveLaunchStep(LaunchStep.ALL_SEEN)
        // In the app the favourites step saves ALL_SEEN; here it is saved directly, and the resume
        // is what makes part 3 read it again.
        controller.pause().resume()
        val main = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK drops the onboarding screens from the back stack.
        assertTrue(main.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The extra key must match the one MainActivity reads.
        assertEquals(MainActivity.StartOn.HOME, main.getSerializableExtra("MainActivity.EXTRA_START_ON"))
    }
}
