/*
 * Robolectric tests that start LaunchActivity with a VIEW intent for each kind of link and read
 * which activity it starts next; one test instead calls DeepLinkRouter.openUri directly for an
 * outside site. open polls the main looper in 50 ms steps until an activity is started, the launch
 * screen finishes, or the wait runs out. This lets a route that only finishes the screen still
 * return. Before each test, the created view models and the paywall SDK's waiting list are
 * cleared, because both outlive a single activity.
 */
package app.common

import android.content.Intent
import android.net.Uri
import android.os.Looper
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import fr.torrolix.midezo.clone.ui.launch.LaunchActivity
import fr.torrolix.midezo.clone.ui.onboarding.part1.OnboardingPart1Activity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import fr.torrolix.midezo.clone.ui.universe.UniverseActivity
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYDeepLink
import io.fenteno.ext.PLYDeeplinkManager
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Links opened as the system opens them: a VIEW intent on the launch screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRouterTest {

    @Before
    fun newProcess() {
        ViewModelFactories.factory.createdViewModels.clear()
        PLYDeeplinkManager.waitingList.clear()
    }

    /** Opens [link] on the launch screen; returns it and the screen it starts, if any. */
    private fun open(link: String, waitMs: Long = 10_000): Pair<LaunchActivity, Intent?> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val activity = Robolectric.buildActivity(LaunchActivity::class.java, intent).setup().get()
        var next: Intent? = null
        val end = System.currentTimeMillis() + waitMs
        // Stops at the first started activity, at finishing (as for the paywall link, which starts
        // nothing) or at the deadline; waitMs of 2_000 allows about two seconds of polling.
        while (next == null && !activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(activity).nextStartedActivity
            // The real sleep gives work on other threads time to progress between looper steps.
            if (next == null) Thread.sleep(10)
        }
        // One last read catches an activity started in the same step in which the launch screen
        // finished.
        return activity to (next ?: shadowOf(activity).nextStartedActivity)
    }

    /**
     * Throws if no activity was started or the intent has no component, so a missing route fails
     * the test.
     */
    private val Intent?.screen get() = this!!.component!!.className

    @Test
    fun anArticleOfTheAppSchemeOpensTheReaderOnIt() {
        val (launch, next) = open("newsapp://article/a1001")
        assertEquals(ArticlesActivity::class.java.name, next.screen)
        assertEquals("a1001", next!!.getStringExtra(ArticlesActivity.IntentFactory.EXTRA_ARTICLE_ID))
        assertTrue(launch.isFinishing)
    }

    @Test
    fun aTopicOpensItsUniverse() {
        val (_, next) = open("newsapp://topic/region")
        assertEquals(UniverseActivity::class.java.name, next.screen)
        assertEquals("region", next!!.getStringExtra("SingleTopicFragment.EXTRA_TOPIC_ID"))
    }

    @Test
    fun theOffersOpenThePaywall() {
        val (_, next) = open("https://subscription.newspaper.example/")
        assertEquals(FentenoPlanActivity::class.java.name, next.screen)
        assertTrue(next!!.getBooleanExtra(FentenoPlanActivity.EXTRA_AS_MODAL, false))
    }

    @Test
    fun thePaywallsOwnLinkGoesToItsSdkAndWaitsUntilItIsReady() {
        // With the SDK not ready, the link must be queued instead of opened.
        Fenteno.readyToOpenDeeplink = false
        val (launch, next) = open("newsapp://ply/placements/default", waitMs = 2_000)
        assertTrue(launch.isFinishing)
        // Nothing is started, yet the launch screen finishes; the placement id parsed from the
        // path waits in the queue.
        assertNull(next)
        assertEquals("default", (PLYDeeplinkManager.waitingList.single() as PLYDeepLink.Presentation).placementId)
    }

    @Test
    fun aLinkOfAnotherSiteOpensInTheBrowserFromInsideTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // openUri returns true, and the started VIEW intent carries the same URI, started from the
        // application context.
        assertTrue(DeepLinkRouter.openUri(app, Uri.parse("https://example.org/page"), false))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/page", browser.dataString)
    }

    @Test
    fun anUnknownPathFallsBackToTheLaunchFlow() {
        // Both the site's home page and an unknown account path end on the first onboarding
        // screen.
        val (_, fromSite) = open("https://www.newspaper.example/")
        assertEquals(OnboardingPart1Activity::class.java.name, fromSite.screen)
        val (_, fromAccount) = open("https://moncompte.newspaper.example/inconnu")
        assertEquals(OnboardingPart1Activity::class.java.name, fromAccount.screen)
    }
}
