package listeners

import android.view.View
import app.common.DeepLinkRouter
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import tracking.SessionHolder

/** The log-in block (kind 2): the session is cleared, then the authentication opens (as NavigationClickHandler's profile branch). */
class BlockClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.instance.clearSession()
        DeepLinkRouter.openAuthentication(activity, false, false)
    }
}

/** The toolbar's back button (kind 2): the profile closes with its exit animation (as SettingsClickListener's profile branch). */
class ToolbarClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
        activity.overridePendingTransition(android.R.anim.fade_in, R.anim.exit_to_right)
    }
}
