package profileflows

import android.view.View
import app.profile.ProfileScreens
import com.midezo.kmm.logic.user.ProfileEntity
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Legal row: the legal notice in the web view. */
class LegalClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileScreens.web(activity, activity.getString(R.string.profile_row_legal), AppLinks.legalUrl.value)
    }
}

/** The partner services listed for the profile; the app configures none, so the list stays empty. */
fun ProfileActivity.MainViewModel.servicesFlow(flow: Flow<ProfileEntity?>): Flow<List<Any>> = flow.map { emptyList() }
