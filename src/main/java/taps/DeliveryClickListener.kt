package taps

import android.view.View
import app.profile.ProfileScreens
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import tracking.SessionHolder

/** Accessibility row: theme and font size (as app.login.ActionClickListener's profile branch). */
class DeliveryClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.trackAccessibilityClick()
        ProfileScreens.open(activity, ProfileScreens.ACCESSIBILITY)
    }
}
