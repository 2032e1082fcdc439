/*
 * Click listener whose action code picks one of five behaviours for its target. It opens the
 * newsletter notice in a web view, invokes a plain function, goes back from a fragment's host
 * activity, or opens the newsletters screen from the profile. Any other code closes a summary
 * search view and resets its search state. Each branch casts target to the type it needs, so a
 * wrong target type for a code throws ClassCastException.
 */
package app.ui.listeners

import analytics.Session
import android.content.Intent
import android.view.View
import app.common.IntentHelper
import com.evdarix.onereader.feature.summary.view.SummarySearchView
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.newsletters.NewslettersActivity
import fr.torrolix.midezo.clone.ui.profile.ProfileActivity
import fr.torrolix.midezo.clone.ui.shared.webview.WebViewActivity
import fragments.BackNavigationFragment
import links.WebLinks
import summary.SummarySearchListener

class NewsletterClickListener(
    @JvmField val target: Any,
    @JvmField val action: Int,
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                (target as AuthFragment).apply {
                    requireContext().run {
                        val url = WebLinks.newsletterNoticeUrl.value
                        // The notice-link event is tracked only when IntentHelper.startActivity
                        // reports success.
                        if (IntentHelper.startActivity(
                                this,
                                WebViewActivity.IntentFactory.createIntent(
                                    this,
                                    getString(R.string.web_more_info),
                                    url,
                                    true
                                ),
                                true
                            )
                        ) Session.trackNewsletterNoticeLink()
                    }
                }
            }
            // This is an unchecked cast: a target that is not a function fails only when invoke is
            // reached.
            1 -> {
                (target as () -> Unit).invoke()
            }
            // Back goes through the host activity, so requireActivity throws if the fragment is
            // detached.
            2 -> {
                (target as BackNavigationFragment)
                    .requireActivity()
                    .onBackPressed()
            }
            3 -> {
                (target as ProfileActivity).run {
                    // This event is recorded before the launch, whatever startActivity returns.
                    Session.trackSettingNewsletter()
                    IntentHelper.startActivity(this, Intent(this, NewslettersActivity::class.java), false)
                }
            }
            else -> {
                (target as SummarySearchView)
                    .run {
                        // The view is hidden first, so it disappears even when listener is null. A
                        // non-null listener that is not a SummarySearchListener throws after hiding.
                        visibility = View.GONE
                        // With a listener set, the owner's search query is cleared to null and the
                        // recycler view's item animator is restored from searchItemAnimator.
                        listener?.apply {
                            (this as SummarySearchListener).owner.run {
                                // Each step is a safe call, so a missing view model or binding
                                // skips only that step.
                                searchViewModel
                                    ?.searchQuery
                                    ?.update(null)
                                binding?.recyclerView?.itemAnimator = searchItemAnimator.value
                            }
                        }
                    }
            }
        }
    }
}
