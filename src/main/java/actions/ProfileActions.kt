package actions

import android.content.Intent
import android.view.View
import app.common.DeepLinkRouter
import app.common.IntentHelper
import app.profile.ProfileScreens
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.subscription.FentenoPlanActivity
import tracking.SessionHolder

/** Personal data row: delete the account, consent preferences (as app.account.ClickDispatcher kind 4). */
class AccountSettingsClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.gaTrackSignInEditProfileScreen()
        ProfileScreens.open(activity, ProfileScreens.PERSONAL_DATA)
    }
}

/** The log-in block's primary button: the log-in form. */
class LoginClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.trackGoToLogin()
        DeepLinkRouter.openAuthentication(activity, false, true)
    }
}

/** Share row: the app's store page through the system's share sheet. */
class ShareClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.profile_share_text, AppLinks.storeUrl.value))
        IntentHelper.startActivity(activity, Intent.createChooser(send, null), false)
    }
}

/** The subscribe block: the plans (as SwitchClickListener kind 1). */
class SubscribeClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.trackProfilSubscribe()
        IntentHelper.startActivity(activity, FentenoPlanActivity.createIntent(activity, "default", true, false), true)
    }
}

/** Subscription row: the account site in the browser (as ViewClickHandler's profile branch). */
class SubscriptionInfoClickListener(private val activity: ProfileActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        SessionHolder.trackLinkRequested()
        if (IntentHelper.startActivity(activity, IntentHelper.createViewIntent(activity, AppLinks.accountUrlLazy.value), true)) {
            SessionHolder.trackLinkOpened()
        }
    }
}
