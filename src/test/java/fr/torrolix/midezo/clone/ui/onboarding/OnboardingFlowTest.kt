/*
 * Drives the onboarding screen by screen under Robolectric, from the launch screen to the main
 * screen. Each step builds the next activity from the intent the previous one started, so control
 * passes between screens as it does in the app. The launch step that each screen saves in
 * LaunchSettings decides where the next launch lands. A TestBackend is made for each test and
 * stopped after it. The app-wide view-model cache is cleared before each test so no state carries
 * over. next polls the main looper because some starts only happen once background work has
 * finished.
 */
package fr.torrolix.midezo.clone.ui.onboarding

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import backend.TestBackend
import com.batch.android.Batch
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.launch.LaunchActivity
import fr.torrolix.midezo.clone.ui.onboarding.notifications.OnboardingNotificationActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingFavoritesActivity
import fr.torrolix.midezo.clone.ui.onboarding.part3.OnboardingPart3Activity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import java.time.Duration
import kotlinx.serialization.json.jsonPrimitive
import app.common.ViewModelFactories
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.LaunchSettings

/** The onboarding as a first-time reader goes through it, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own backend, which stop
     * shuts down.
     */
    private val backend = TestBackend(RuntimeEnvironment.getApplication())

    @Before
    fun newProcess() {
        // The app-wide view models outlive a test; each test is a new start of the app.
        ViewModelFactories.factory.createdViewModels.clear()
    }

    @After
    fun stop() = backend.stop()

    /** Waits for the screen that [activity] starts. */
    private fun next(activity: Activity): Intent {
        // Ten seconds of wall-clock time bound the wait, so a screen that starts nothing fails
        // with its name instead of hanging the run.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            // Moving the looper clock 50 ms per turn runs delayed posts. The sleep below gives
            // background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // nextStartedActivity consumes the intent it returns, so each intent is handed out
            // only once.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("${activity.javaClass.simpleName} opened nothing")
    }

    /**
     * A fresh LaunchActivity goes through create, start and resume. Which screen it opens depends
     * only on the launch step the earlier screens saved.
     */
    private fun launch(): Intent = next(Robolectric.buildActivity(LaunchActivity::class.java).setup().get())

    /**
     * The component's class name is compared. An implicit intent, with no component, fails with a
     * NullPointerException.
     */
    private fun assertOpens(type: Class<out Activity>, intent: Intent) = assertEquals(type.name, intent.component!!.className)

    @Test
    fun theOnboardingWalksToTheMainScreenAndTheAppThenOpensThere() {
        // First launch: the three pages of part 1, then the notification step, skipped.
        val part1Intent = launch()
        assertOpens(OnboardingPart1Activity::class.java, part1Intent)
        val part1 = Robolectric.buildActivity(OnboardingPart1Activity::class.java, part1Intent).setup().get()
        // The first two clicks page forward and the third, on the last page, leaves part 1 for the
        // notification step.
        repeat(3) { part1.binding.nextButton.performClick() }
        val notificationsIntent = next(part1)
        val notifications = Robolectric.buildActivity(OnboardingNotificationActivity::class.java, notificationsIntent).setup().get()
        notifications.findViewById<Button>(R.id.onboarding_notification_skip_button).performClick()
        // The next launch opening the paywall shows that the skip also saved the following launch
        // step.
        assertOpens(MainActivity::class.java, next(notifications))

        // Second launch: the paywall, left with back, skipped to the main screen.
        val paywallIntent = launch()
        assertOpens(FentenoPlanActivity::class.java, paywallIntent)
        val paywall = Robolectric.buildActivity(FentenoPlanActivity::class.java, paywallIntent).setup().get()
        // The suppression covers only the deprecated onBackPressed call.
        @Suppress("DEPRECATION")
        paywall.onBackPressed()
        assertOpens(MainActivity::class.java, next(paywall))

        // Third launch: part 3, validated, then the favourite topics, then the main screen.
        val part3Intent = launch()
        assertOpens(OnboardingPart3Activity::class.java, part3Intent)
        // The controller is kept, not just the activity, because part 3 must later be paused and
        // resumed.
        val part3 = Robolectric.buildActivity(OnboardingPart3Activity::class.java, part3Intent).setup()
        part3.get().binding.list.performClick()
        val favorites = Robolectric.buildActivity(OnboardingFavoritesActivity::class.java, next(part3.get())).setup().get()
        favorites.binding.onboardingFavoritesNextButton.performClick()
        // After the favourites step, resuming part 3 makes it read the saved step again, and only
        // then does it start the main screen.
        part3.pause().resume()
        assertOpens(MainActivity::class.java, next(part3.get()))

        // Started again, the app goes straight to the main screen.
        assertOpens(MainActivity::class.java, launch())
    }

    @Test
    fun aSubscriberSkipsThePaywall() {
        // The session values userId and accessToken are read from the JSON that the sign-up
        // returns.
        val session = backend.signUp("abonne@exemple.fr", "maquis-2025")
        // The server marks the account as subscribed with an expiry far ahead, so the subscription
        // counts as active.
        backend.server.users.subscribe("abonne@exemple.fr", "2999-01-01T00:00:00Z")
        backend.settings.saveSession(session.getValue("userId").jsonPrimitive.content, session.getValue("accessToken").jsonPrimitive.content)
        // From the second-launch step a subscribed reader skips the paywall that the flow test
        // shows to others, and goes straight to part 3.
        LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.SECOND_LAUNCH)
        assertOpens(OnboardingPart3Activity::class.java, launch())
    }

    @Test
    fun laterGoesOnToTheMainScreenAndTheNextLaunchGoesOnFromTheNextStep() {
        // The notification screen is built without an intent, outside the launch sequence.
        val activity = Robolectric.buildActivity(OnboardingNotificationActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.onboarding_notification_later_button).performClick()
        assertOpens(MainActivity::class.java, next(activity))
        // Later saves the same next step that skip saves.
        assertEquals(LaunchSettings.LaunchStep.SECOND_LAUNCH, LaunchSettings.pendingStep())
    }

    @Test
    fun aRefusedNotificationPermissionStillGoesOnWithoutTheOptInTag() {
        val controller = Robolectric.buildActivity(OnboardingNotificationActivity::class.java).setup()
        val activity = controller.get()
        activity.findViewById<Button>(R.id.onboarding_notification_enable_button).performClick()
        // Robolectric shows no permission dialog; it records the request so the test can answer
        // it.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // The denial is passed back the way the system would pass it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))

        assertOpens(MainActivity::class.java, next(activity))
        assertEquals(LaunchSettings.LaunchStep.SECOND_LAUNCH, LaunchSettings.pendingStep())
        // orEmpty makes a missing tag collection count as having no opt-in tag.
        assertFalse(Batch.User.tagCollections["user_optins"].orEmpty().contains("all"))
    }
}
