package callbacks

import android.view.View
import app.common.IntentHelper
import app.profile.ProfileScreens
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

/** Favourite city row: the city search (as NavigationClickListener kind 2). */
class FavoriteCityClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = ProfileScreens.intent(activity, ProfileScreens.SEARCH_CITY)
            .putExtra("SearchCityActivity.EXTRA_AS_A_MODAL", false)
        IntentHelper.startActivity(activity, intent, false)
    }
}

/** The version row shows the version only: its tap does nothing. */
class VersionClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) = Unit
}
