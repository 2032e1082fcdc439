/*
 * Tests SessionHolder's shared tracker list. Trackers added before start all receive events sent
 * through TrackerManager. An event a tracker overrides reaches that override instead of the
 * generic track call. The app's KioskProvider list, a single Firebase tracker, starts and tracks
 * without a FirebaseApp.
 */
package tracking

import app.kiosk.ui.KioskProvider
import app.tracking.TrackerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionHolderTest {

    private class RecordingTracker : Tracker {
        val events = mutableListOf<Pair<String, Map<String, String>>>()
        override fun track(event: String, params: Map<String, String>) {
            events += event to params
        }
    }

    /**
     * The list is reached statically, so without clearing it, trackers from one test would keep
     * receiving events in the next.
     */
    @After
    fun clear() = SessionHolder.trackers.clear()

    @Test
    fun aTrackCallReachesEveryRegisteredTracker() {
        val first = RecordingTracker()
        val second = RecordingTracker()
        // As MideZoApp.onCreate registers the trackers of KioskProvider(1), then starts the session.
        SessionHolder.trackers.addAll(arrayOf<Tracker>(first, second))
        SessionHolder.start(RuntimeEnvironment.getApplication())

        TrackerManager.tracker.trackPageNavigation("default")

        val expected = listOf("page_navigation" to mapOf("placement" to "default"))
        assertEquals(expected, first.events)
        assertEquals(expected, second.events)
    }

    @Test
    fun aTrackerThatOverridesAnEventGetsThatCall() {
        var opened = 0
        val kiosk = object : Tracker {
            // Fails if the generic path is taken, which proves onKioskOpened goes straight to the
            // override.
            override fun track(event: String, params: Map<String, String>) = error("not expected: $event")
            override fun onKioskOpened() { opened++ }
        }
        SessionHolder.trackers.add(kiosk)

        SessionHolder.instance.onKioskOpened()

        assertEquals(1, opened)
    }

    @Test
    fun theAppsTrackersStartAndDropEventsWithoutFirebase() {
        @Suppress("UNCHECKED_CAST")
        val trackers = KioskProvider(1).invoke() as List<Tracker>
        // single() also fails unless the provider returns exactly one tracker.
        assertTrue(trackers.single() is FirebaseAnalyticsTracker)
        SessionHolder.trackers.addAll(trackers)
        // No FirebaseApp in this process: starting and tracking must not throw.
        SessionHolder.start(RuntimeEnvironment.getApplication())
        SessionHolder.trackMenu()
    }
}
