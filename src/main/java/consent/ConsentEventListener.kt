/*
 * Passes each consent change from the consent SDK's event listener to the given callback.
 */
package consent

import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.EventListener

/**
 * Hands each consent change to [onConsentChanged].
 */
class ConsentEventListener(private val onConsentChanged: (Any?) -> Any?) : EventListener() {
    /**
     * The callback's result is ignored.
     */
    override fun consentChanged(event: ConsentChangedEvent) {
        onConsentChanged(event)
    }
}
