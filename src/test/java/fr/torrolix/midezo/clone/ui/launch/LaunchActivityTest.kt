/*
 * Tests the application's start and the routing done by LaunchActivity. launch builds the launch
 * screen with an optional intent and polls for the activity it starts.
 * LaunchSettings.saveLaunchStep is set before launch to pick which step of the launch sequence is
 * routed. Clearing the view models before each test makes every test a fresh start of the app.
 * Only the last test uses a TestBackend, and it stops that backend in a finally block.
 */
package fr.torrolix.midezo.clone.ui.launch

import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.advertising.AdManager
import app.common.ViewModelFactories
import backend.TestBackend
import fr.torrolix.midezo.clone.CorseMatinApplication
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.authentication.AuthenticationActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYRunningMode
import java.time.Duration
import kit.Kit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.LaunchSettings
import tracking.SessionHolder

/** The app's start: the Application from the manifest, then the launch screen's routing. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun newProcess() {
        // The app-wide view models outlive a test; each test is a new start of the app.
        ViewModelFactories.factory.createdViewModels.clear()
    }

    /** Launches the launch screen and waits for the screen that it opens, if any. */
    private fun launch(intent: Intent? = null): Pair<LaunchActivity, Intent?> {
        // buildActivity accepts a null intent, and the activity then gets a default one.
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // Polls for up to ten seconds. Each turn advances the main looper by 50 ms to run due
        // tasks, then sleeps 10 ms of real time so that background threads can progress. On
        // timeout it returns null, and the callers' !! then throws.
        val end = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(activity).nextStartedActivity
            if (next == null) Thread.sleep(10)
        }
        return activity to next
    }

    @Test
    fun theAppStartsThenAFirstLaunchGoesToOnboardingAndAFourthToTheMainScreen() {
        // These checks pass only if the manifest's Application ran its start-up: four services
        // configured in Kit, an ad provider, at least one tracker, and the Full running mode.
        assertTrue(app is CorseMatinApplication)
        assertEquals(4, Kit.get().configuration.services.size)
        assertTrue(AdManager.providers.any { it is ads.AdProviderFactory })
        assertTrue(SessionHolder.trackers.isNotEmpty())
        assertEquals(PLYRunningMode.Full, Fenteno.runningMode)

        val (first, toOnboarding) = launch()
        assertEquals(OnboardingPart1Activity::class.java.name, toOnboarding!!.component!!.className)
        // CLEAR_TASK is tested as a bit among the flags, so other flags may be set too.
        assertTrue(toOnboarding.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The launch screen finishes itself once it has routed.
        assertTrue(first.isFinishing)

        // With the step set to FOURTH_LAUNCH, the next launch routes to the main screen on its
        // home page.
        LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.FOURTH_LAUNCH)
        val (_, toMain) = launch()
        assertEquals(MainActivity::class.java.name, toMain!!.component!!.className)
        assertEquals(MainActivity.StartOn.HOME, toMain.getSerializableExtra("MainActivity.EXTRA_START_ON"))
    }

    @Test
    fun aSecondLaunchWithoutSubscriptionShowsThePaywallAsAModalWithSkip() {
        LaunchSettings.saveLaunchStep(LaunchSettings.LaunchStep.SECOND_LAUNCH)
        val (_, toPaywall) = launch()
        assertEquals(FentenoPlanActivity::class.java.name, toPaywall!!.component!!.className)
        // Both extras default to false here, so each passes only if the launch screen set it.
        assertTrue(toPaywall.getBooleanExtra("FentenoPlanActivity.EXTRA_AS_MODAL", false))
        assertTrue(toPaywall.getBooleanExtra("FentenoPlanActivity.EXTRA_SKIP_ENABLED", false))
    }

    @Test
    fun aLinkOfTheSiteOpensItsScreenInsteadOfTheLaunchStep() {
        // For a link of the site, the last path segment, "un-article", becomes the article id that
        // is passed to ArticlesActivity.
        val article = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newspaper.example/corse/un-article"))
        val (launchScreen, toArticle) = launch(article)
        assertEquals(ArticlesActivity::class.java.name, toArticle!!.component!!.className)
        assertEquals("un-article", toArticle.getStringExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID))
        assertTrue(launchScreen.isFinishing)

        // The login path on the account host opens the log-in screen.
        val (_, toLogIn) = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://moncompte.newspaper.example/login")))
        assertEquals(AuthenticationActivity::class.java.name, toLogIn!!.component!!.className)

        // A link of another host is routed like a plain launch, which here leads to the
        // onboarding.
        val (_, elsewhere) = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/page")))
        assertEquals(OnboardingPart1Activity::class.java.name, elsewhere!!.component!!.className)
    }

    @Test
    fun anExpiredSessionShowsTheSessionDialog() {
        // This test creates its own backend and stops it fully in finally, rather than detaching
        // it.
        val backend = TestBackend(app)
        try {
            // The saved user id and token do not come from any sign-up with this backend.
            backend.settings.saveSession("u1", "stale")
            launch()
            // Polls for up to ten seconds until the dialog is shown.
            val end = System.currentTimeMillis() + 10_000
            while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(10)
            }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // Besides showing the dialog, the launch clears the saved token.
            assertEquals(null, backend.settings.userToken)
        } finally {
            backend.stop()
        }
    }
}
