/*
 * Handles a click by kind: it triggers a refresh, navigates back, or clears the session and opens
 * authentication from the profile screen.
 */
package app.listeners

import android.view.View
import app.common.DeepLinkRouter
import app.common.SessionHolder
import app.ui.BackNavigationFragment
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity

class NavigationClickHandler(val target: Any?, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> with(target as RefreshViewHolder) { onRefreshClicked.invoke() }
            // The fragment's own hook runs before the activity's back handling.
            1 -> with(target as BackNavigationFragment) { onBackClicked(); requireActivity().onBackPressed() }
            else -> {
                val activity = target as ProfileActivity
                SessionHolder.instance.clearSession()
                DeepLinkRouter.openAuthentication(activity, false, false)
            }
        }
    }
}
