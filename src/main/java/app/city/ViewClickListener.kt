/*
 * Handles clicks for four target types chosen by kind, casting target to match. It closes the city
 * search screen, forwards the click to two other handlers, or leaves the profile screen for
 * MainActivity opened on KIOSK.
 */
package app.city

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import app.tracking.SessionHolder
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

class ViewClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: android.view.View) {
        when (kind) {
            0 -> {
                val activity = target as SearchCityActivity
                if (activity.isModal()) {
                    activity.finish()
                    // Called after finish() so that closing uses the fade-in and push-down
                    // animations; non-modal closes keep the default transition.
                    activity.overridePendingTransition(android.R.anim.fade_in, R.anim.push_down_out)
                } else {
                    activity.finish()
                }
            }
            1 -> {
                com.batch.android.f0.a_2.d((target as com.batch.android.f0.a_2), view)
            }
            2 -> {
                io.didomi.sdk.f2_2.f((target as io.didomi.sdk.f2_2), view)
            }
            else -> {
                val activity = target as ProfileActivity
                // The session is notified before MainActivity is started.
                SessionHolder.instance.onKioskOpened()
                val buildIn2 = MainActivity.StartOn.KIOSK
                // The search input extra is put as an explicit null String.
                val intent = Intent(activity, MainActivity::class.java).putExtra("MainActivity.EXTRA_START_ON", buildIn2).putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
                IntentHelper.startActivity(activity, intent, false)
                // Finishing removes the profile screen so it is not left beneath MainActivity.
                activity.finish()
            }
        }
    }
}
