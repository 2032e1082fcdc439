/*
 * Opens the configured profile information page in an in-app web view when its view is clicked. It
 * records one event for the click and a second one only if the screen was actually started.
 */
package app.profile

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import config.AppConfig
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import session.SessionHolder

class ProfileWebViewClickListener(private val activity: ProfileActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        SessionHolder.trackProfileLinkClick()
        // The as String cast throws if the configured value is null or of another type, before the
        // screen is opened.
        val url = AppConfig.profileLinkUrl.value as String
        val title = activity.getString(R.string.web_more_info)
        val intent = Intent(activity, WebViewActivity::class.java)
            .putExtra("WebviewActivity.EXTRA_TITLE_STRING", title)
            .putExtra("WebviewActivity.EXTRA_URL_STRING", url)
            .putExtra("WebviewActivity.EXTRA_AS_A_MODAL", false)
        // Tracks the opening only when the web view could actually be started
        if (IntentHelper.startActivity(activity, intent, false)) {
            SessionHolder.trackProfileLinkOpened()
        }
    }
}
