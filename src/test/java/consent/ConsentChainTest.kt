package consent

import app.startup.LazyProvider
import backend.idleUntil
import consentready.ReadyCallback
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tracking.SessionHolder
import tracking.Tracker

@RunWith(RobolectricTestRunner::class)
class ConsentChainTest {

    private val calls = mutableListOf<String>()
    private val tracker = object : Tracker {
        override fun track(event: String, params: Map<String, String>) {}
        override fun refreshSession() { calls += "refresh" }
        override fun clearSession() { calls += "clear" }
    }

    @After
    fun removeTracker() { SessionHolder.trackers.remove(tracker) }

    /**
     * MideZoApp's wiring (ReadyCallback on ready, ConsentEventListener on each change), with kind 1's
     * dispatch to appModule's listeners (LazyProvider kind 0). SafeResultHandler itself is built
     * once MideZoApp is.
     */
    @Test
    fun eachConsentChangeReachesTheConsentModuleAndTheTrackingSession() {
        SessionHolder.trackers.add(tracker)
        val listeners = LazyProvider(null, 0).invoke() as List<*>
        val dispatch: (Any?) -> Any? = { event ->
            listeners.forEach { (it as ConsentListener).onConsentChanged(event as ConsentChangedEvent) }
        }
        val didomi = Didomi.getInstance()
        // Past the SDK's key check (MideZoApp's placeholder key is refused)
        didomi.onApiKeyValidated(RuntimeEnvironment.getApplication(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY"))
        didomi.onReady(ReadyCallback(dispatch))
        didomi.addEventListener(ConsentEventListener(dispatch))
        // Ready with no choice yet: no measurement, the trackers drop their session
        assertEquals(listOf("clear"), calls)

        // ConsentRepository saves, then tells the event bus, which delivers each change on the main thread
        didomi.setUserAgreeToAll()
        idleUntil { calls.size == 2 }
        didomi.setUserDisagreeToAll()
        idleUntil { calls.size == 3 }
        assertEquals(listOf("clear", "refresh", "clear"), calls)
    }
}
