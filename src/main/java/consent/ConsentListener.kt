package consent

import io.didomi.sdk.events.ConsentChangedEvent

/**
 * One of the app's parts that act on the user's consent; MideZoApp's appModule lists them and
 * each consent change reaches every one.
 */
interface ConsentListener {
    fun onConsentChanged(event: ConsentChangedEvent)
}
