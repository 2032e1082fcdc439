/*
 * Handles a tap on a third-party service in the profile by recording an analytics event chosen by
 * the service's type and then opening the service URL in an in-app web view.
 */
package app.profile

import android.content.Intent
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import services.ThirdPartyService
import session.SessionHolder

class ProfileItemActionHandler(private val receiver: ProfileActivity) : (ThirdPartyService) -> Unit {
    override fun invoke(service: ThirdPartyService) {
        // Branches on the enum's declaration position: 0, 1 and 3 each fire a different tracking
        // call and 2 fires none, so reordering the type enum would change which event is sent.
        when (service.type.ordinal) {
            0 -> {
                SessionHolder.trackSubscriberServiceClick()
            }

            1 -> {
                SessionHolder.trackServiceClick()
            }

            2 -> {}
            3 -> {
                SessionHolder.trackOtherServiceClick()
            }

            else -> throw NoWhenBranchMatchedException()
        }

        val redirectUrl: String = service.url
        // The extras are keyed by string names that the web view screen must read with the same
        // names; the screen is opened full-screen rather than as a modal.
        val intent = Intent(receiver, WebViewActivity::class.java)
            .putExtra("WebviewActivity.EXTRA_TITLE_STRING", "")
            .putExtra("WebviewActivity.EXTRA_URL_STRING", redirectUrl)
            .putExtra("WebviewActivity.EXTRA_AS_A_MODAL", false)
        // The web view starts whether or not tracking ran.
        IntentHelper.startActivity(receiver, intent, false)
    }
}
