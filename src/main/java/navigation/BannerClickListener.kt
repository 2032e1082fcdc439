package navigation

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import tracking.SessionHolder

/** The kiosk banner (kind 3): the main screen on the kiosk, and the profile closes (as app.city.ViewClickListener's profile branch). */
class BannerClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.instance.onKioskOpened()
        val intent = Intent(activity, MainActivity::class.java)
            .putExtra("MainActivity.EXTRA_START_ON", MainActivity.StartOn.KIOSK)
            .putExtra("MainActivity.EXTRA_SEARCH_INPUT", null as String?)
        IntentHelper.startActivity(activity, intent, false)
        activity.finish()
    }
}
