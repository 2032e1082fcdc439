package handlers

import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.profile.ProfileScreens
import com.midezo.kmm.logic.user.ProfileEntity
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import kotlinx.coroutines.launch
import tracking.SessionHolder

/** Account row (kind 4): the profile edit form, for a logged-in user. */
class AccountClickListener(private val kind: Int, private val activity: ProfileActivity, private val profile: ProfileEntity?) : View.OnClickListener {
    override fun onClick(v: View) {
        if (profile != null) ProfileScreens.open(activity, ProfileScreens.EDIT_INFO)
    }
}

/** Adds one row per partner service (kind 2) under the services title. */
class ServicesRunnable(private val kind: Int, private val activity: ProfileActivity, private val services: List<*>) : Runnable {
    override fun run() {
        val container = activity.findViewById<android.widget.LinearLayout>(R.id.profile_services_container)
        for (service in services) container.addView(TextView(activity).apply { text = service.toString() })
    }
}

/** Subscriber row: the subscriber space, after the session is refreshed (as audio ClickDispatcher's profile branch). */
class SubscriberClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.instance.refresh()
        activity.lifecycleScope.launch { activity.openSubscriberSpace() }
    }
}

/** Support row: the help page. */
class SupportClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ProfileScreens.web(activity, activity.getString(R.string.profile_row_support), AppLinks.helpUrl.value)
    }
}
