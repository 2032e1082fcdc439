package purchase

import io.fenteno.ext.EventListener
import io.fenteno.ext.PLYEvent
import tracking.SessionHolder

/**
 * Hands each of the paywall SDK's events to the app's trackers, under the event's name.
 */
class PurchaseEventListener : EventListener {
    override fun onEvent(event: PLYEvent) {
        SessionHolder.track(event.name, emptyMap())
    }
}
