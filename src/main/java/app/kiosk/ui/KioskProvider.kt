package app.kiosk.ui

import tracking.FirebaseAnalyticsTracker
import tracking.Tracker

/**
 * Supplies a lazily created value, selected by [kind]. Kind 1 is the app's list of trackers, read
 * once by MideZoApp.onCreate.
 */
class KioskProvider(val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            1 -> listOf<Tracker>(FirebaseAnalyticsTracker())
            else -> throw IllegalArgumentException("No value for kind $kind")
        }
    }
}
