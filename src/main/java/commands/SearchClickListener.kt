package commands

import android.view.View
import app.common.DeepLinkRouter
import app.profile.ProfileScreens
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import tracking.SessionHolder

/** "My favourite articles": they need a login, else the authentication opens (as audio ActionClickListener case 4). */
class SearchClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.checkSession()
        if (activity.mainViewModel.profileFlow.value != null) {
            ProfileScreens.open(activity, ProfileScreens.FAVORITES)
        } else {
            DeepLinkRouter.openAuthentication(activity, false, false)
        }
    }
}
