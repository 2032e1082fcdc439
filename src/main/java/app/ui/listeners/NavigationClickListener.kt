/*
 * Click listener that runs one of several navigation actions, chosen by the action code given with
 * its target. It opens the terms page in a web view, hands the click to a_2.g, opens city search
 * from the profile, goes back from the accessibility screen, or calls b on a summary search view.
 * Each branch casts target to the type it needs, so a mismatched pair throws ClassCastException.
 */
package app.ui.listeners

import analytics.Session
import android.content.Intent
import android.view.View
import app.common.IntentHelper
import com.evdarix.onereader.feature.summary.view.SummarySearchView
import fr.torrolix.midezo.clone.ui.accessibility.AccessibilityActivity
import fr.torrolix.midezo.clone.ui.city.SearchCityActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import io.didomi.sdk.notice.ctv.a_2
import links.WebLinks

class NavigationClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (target as AuthFragment).apply {
                    requireContext().run {
                        val url = WebLinks.termsUrl.value
                        // The terms event is tracked only when IntentHelper.startActivity returns
                        // true. A failed launch records nothing.
                        if (IntentHelper.startActivity(
                                this,
                                WebViewActivity.IntentFactory.createIntent(
                                    this,
                                    getString(2132082781),
                                    url,
                                    true
                                ),
                                true
                            )
                        ) Session.trackMyAboTerms()
                    }
                }
            }
            1 -> {
                // The target and the clicked view are passed on unchanged. The view may be null.
                a_2.g(target as a_2, view)
            }
            2 -> {
                (target as ProfileActivity).run {
                    val intent = Intent(this, SearchCityActivity::class.java)
                        .putExtra("SearchCityActivity.EXTRA_AS_A_MODAL", false)
                    // The intent carries false for the modal extra. The final false is the flag
                    // this call passes, where the web view launch above passes true.
                    IntentHelper.startActivity(this, intent, false)
                }
            }
            // Back is dispatched straight to the activity's onBackPressed.
            3 -> {
                (target as AccessibilityActivity).onBackPressed()
            }
            else -> {
                (target as SummarySearchView).b()
            }
        }
    }
}
