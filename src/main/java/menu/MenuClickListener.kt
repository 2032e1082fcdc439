package menu

import android.content.Intent
import android.view.View
import app.common.IntentHelper
import config.AppLinks
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import io.fenteno.views.subscriptions.PLYSubscriptionsFragment
import session.SessionHolder

/** Click listener shared by several screens, selected by [mode]:
 * 0 = passes the text of the menu input field to its callback (a search row: ItemHolder.SearchViewHolder)
 * 1 = forwards the click to the subscriptions fragment
 * other = opens the profile web page in a WebViewActivity **/
class MenuClickListener(private val target: Any, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // target must match mode: SearchViewHolder for 0, PLYSubscriptionsFragment for 1,
        // otherwise ProfileActivity; a mismatch throws ClassCastException.
        when (mode) {
            0 -> (target as app.menu2.ItemHolder.SearchViewHolder).run {
                // A null editText or text gives the string "null", because toString is called on a
                // nullable value.
                onSearch(binding.searchLayout.editText?.text.toString())
            }
            1 -> {
                val fragment: PLYSubscriptionsFragment = (target as PLYSubscriptionsFragment)
                PLYSubscriptionsFragment.h(fragment, view)
            }
            else -> {
                val activity = target as ProfileActivity
                val sessionHolder = SessionHolder
                sessionHolder.onWebPageOpening()
                val url = AppLinks.kioskUrl.value
                val intent = Intent(activity, WebViewActivity::class.java)
                    .putExtra("WebviewActivity.EXTRA_TITLE_STRING", activity.getString(R.string.profile_row_kiosk))
                    .putExtra("WebviewActivity.EXTRA_URL_STRING", url)
                    .putExtra("WebviewActivity.EXTRA_AS_A_MODAL", false)
                // onWebPageOpened is reported only when the launch succeeds; onWebPageOpening has
                // already been signalled either way.
                if (IntentHelper.startActivity(activity, intent, false)) {
                    sessionHolder.onWebPageOpened()
                }

            }
        }
    }
}
