package consentready

import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable

/**
 * Once the consent SDK is ready, the consent it holds is handed on as a change, so the app starts
 * from the user's current choices.
 */
class ReadyCallback(private val onConsentChanged: (Any?) -> Any?) : DidomiCallable {
    override fun call() {
        onConsentChanged(ConsentChangedEvent())
    }
}
