/*
 * Click listener with three behaviours chosen by action. Code 0 opens the subscription terms in a
 * web view from an AuthFragment. Code 1 runs a button model's click callback. Any other code opens
 * the notifications screen from the profile.
 */
package app.ui.listeners

import analytics.Session
import android.content.Intent
import android.view.View
import app.common.IntentHelper
import buttons.ButtonModel
import components.Component
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.notifications.NotificationsActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import links.WebLinks

class NotificationClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (target as AuthFragment).apply {
                    requireContext().run {
                        val url = WebLinks.subscriptionUrl.value
                        // The settings event is tracked only if the launch reports success.
                        if (IntentHelper.startActivity(
                                this,
                                WebViewActivity.IntentFactory.createIntent(this, getString(R.string.web_subscription_terms), url, true),
                                true
                            )
                        ) Session.trackSettingAbo()
                    }
                }
            }
            // The target is declared as Component.Model but must actually be a ButtonModel, or the
            // cast throws. A null onClick does nothing.
            1 -> {
                (target as Component.Model)
                    .run {
                        (this as ButtonModel).onClick?.invoke()
                    }
            }
            else -> {
                (target as ProfileActivity).run {
                    // Tracking happens before the launch and does not depend on its result.
                    Session.trackSettingNotifications()
                    val intent = Intent(this, NotificationsActivity::class.java)
                        .putExtra("NotificationsActivity.EXTRA_FROM_ON_BOARDING", false)
                    // The extra is set to false because this opening comes from the profile.
                    IntentHelper.startActivity(this, intent, false)
                }
            }
        }
    }
}
