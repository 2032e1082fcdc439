/*
 * Tests part 1 of the onboarding pager. Next moves forward and reports one view event per page,
 * and on the last page it opens the notification step and finishes part 1. Skip jumps to the last
 * page. A tracker added to SessionHolder records event names, and the holder's list is cleared
 * after each test because it outlives the test instance.
 */
package fr.torrolix.midezo.clone.ui.onboarding.part1

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tracking.SessionHolder
import tracking.Tracker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnboardingPart1ActivityTest {

    /**
     * Event names in the order they were tracked.
     */
    private val events = mutableListOf<String>()

    @After
    fun clear() = SessionHolder.trackers.clear()

    @Test
    fun nextPagesForwardReportingEachPageThenGoesOnToTheNotificationsStep() {
        SessionHolder.trackers += object : Tracker {
            override fun track(event: String, params: Map<String, String>) {
                events += event
            }
        }
        val activity = Robolectric.buildActivity(OnboardingPart1Activity::class.java).setup().get()
        // Idling lets the first page report its view event before any click.
        shadowOf(Looper.getMainLooper()).idle()

        repeat(2) {
            activity.binding.nextButton.performClick()
            // Two seconds let the page scroll settle, so currentItem and the page's event are
            // updated before the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        // Two clicks from index 0 end on index 2, the third page.
        assertEquals(2, activity.binding.viewPager.currentItem)
        // Only events starting with onboarding_ are kept, so other events the activity sends do
        // not break the order check.
        assertEquals(
            listOf("onboarding_allow_tracking_view", "onboarding_personalized_content_view", "onboarding_favorite_articles_view"),
            events.filter { it.startsWith("onboarding_") },
        )

        activity.binding.nextButton.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(
            "fr.torrolix.midezo.clone.ui.onboarding.notifications.OnboardingNotificationActivity",
            next.component!!.className,
        )
        // Part 1 finishes itself so that back does not return to it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipJumpsToTheLastPage() {
        val activity = Robolectric.buildActivity(OnboardingPart1Activity::class.java).setup().get()
        activity.binding.skipButton.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The last index is size minus one; with three pages, that is index 2.
        assertEquals(activity.pagesAdapterLazy.value.pages.size - 1, activity.binding.viewPager.currentItem)
    }
}
