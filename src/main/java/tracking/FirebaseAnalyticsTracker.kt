package tracking

import android.app.Application
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends each event to Firebase Analytics. Without a FirebaseApp (no Firebase configuration in
 * this process) Firebase Analytics stays off and events are dropped.
 */
class FirebaseAnalyticsTracker : Tracker {
    @Volatile
    private var analytics: FirebaseAnalytics? = null

    override fun start(application: Application) {
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            analytics = FirebaseAnalytics.getInstance(application)
        }
    }

    override fun track(event: String, params: Map<String, String>) {
        val analytics = analytics ?: return
        val bundle = Bundle()
        params.forEach { (key, value) -> bundle.putString(key, value) }
        analytics.logEvent(event, bundle)
    }
}
