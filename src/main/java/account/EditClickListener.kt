/*
 * A click listener that starts ProfileEditInfoActivity from the held activity with an explicit
 * intent through IntentHelper.startActivity; the clicked view is not read.
 */
package account

import android.app.Activity
import android.view.View
import app.common.IntentHelper
import com.midezo.kmm.logic.user.ProfileEntity
import fr.torrolix.midezo.clone.ui.profile.ProfileEditInfoActivity

/** Opens the edit form of [profile], the logged-in user's. */
class EditClickListener(private val activity: Activity, private val profile: ProfileEntity) : View.OnClickListener {
    override fun onClick(v: View) {
        IntentHelper.startActivity(activity, android.content.Intent(activity, ProfileEditInfoActivity::class.java), false)
    }
}
