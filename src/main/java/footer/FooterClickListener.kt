/*
 * Handles a click by opening the AppLinks help URL in the profile's web screen, titled with the
 * help row's label, whatever view was clicked.
 */
package footer

import android.view.View
import app.profile.ProfileScreens
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

/** Help row: the help page in the web view. */
class FooterClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileScreens.web(activity, activity.getString(R.string.profile_row_help), AppLinks.helpUrl.value)
    }
}
