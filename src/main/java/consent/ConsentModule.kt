package consent

import io.didomi.sdk.events.ConsentChangedEvent
import tracking.SessionHolder

/**
 * The app's consent listener: on each consent change the tracking session follows the user's
 * choice. Without consent to audience measurement the trackers drop their session; with it they
 * start a fresh one. (The ad gate, AdManager, reads the consent on each request.)
 */
class ConsentModule : ConsentListener {
    override fun onConsentChanged(event: ConsentChangedEvent) {
        val session = SessionHolder.session
        if (session.qtiAccessAllowed()) {
            session.refreshSession()
        } else {
            session.clearSession()
        }
    }
}
