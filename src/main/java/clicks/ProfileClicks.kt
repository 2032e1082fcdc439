package clicks

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import app.profile.ProfileScreens
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.authentication.pasword.ChangePasswordActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

/** Local data row: the ad cache and the consent preferences. */
class EmailClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileScreens.open(activity, ProfileScreens.LOCAL_DATA)
    }
}

/** Password row: the password screen in change mode (as NavClickHandler's profile branch). */
class PasswordClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(activity, ChangePasswordActivity::class.java)
            .putExtra(ChangePasswordActivity.EXTRA_FORGOTTEN, false)
        IntentHelper.startActivity(activity, intent, false)
    }
}

/** Terms row: the terms page in the web view. */
class TermsClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileScreens.web(activity, activity.getString(R.string.profile_row_terms), AppLinks.termsUrl.value)
    }
}
