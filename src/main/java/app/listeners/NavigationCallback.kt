/*
 * Serves as a one-argument callback whose behaviour is picked by kind, with host the object to
 * update and p1 the delivered value. Kind 0 labels a premium call-to-action button from a Result,
 * 1 marks profile data deletion successful, 2 syncs favourite article ids into a flow, 3 handles a
 * navigation item selection, and any other kind emits an error. Only kind 3 returns a Boolean; the
 * rest return Unit.
 */
package app.listeners

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.button.MaterialButton
import com.midezo.kmm.logic.ResultWrapper
import app.articles.ArticlesViewModel
import app.logging.LoggerProvider
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.MainActivity
import fr.torrolix.midezo.clone.ui.home.HomeFragment
import fr.torrolix.midezo.clone.ui.personaldata.PersonalDataActivity
import article.ui.PaginatedArticlesViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NavigationCallback(
    val host: Any,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val result = p1 as Result<*>
            val holder = host as PremiumCtaViewHolder
            if (result.isSuccess) {
                // A success holding null leaves the text unchanged; only a non-null String sets
                // the price label, and a failure sets the placeholder label.
                if (result.getOrNull() as String? != null) {
                    (holder.binding.ctaButton as MaterialButton).text =
                        holder.context.getString(R.string.feed_premium_cta_price)
                }
            } else {
               (holder.binding.ctaButton as MaterialButton).text =
                    holder.context.getString(R.string.feed_ad_placeholder_button)
            }
            Unit
        }
        1 -> {
            // Only the cast matters: any other type throws before the state is set.
            p1 as ResultWrapper.NoDataResult
            (host as PersonalDataActivity.ProfileDataViewModel)._state.value =
                PersonalDataActivity.ProfileDataViewModel.DeletionState.Success
            Unit
        }
        2 -> (host as PaginatedArticlesViewModel).let { viewModel ->
            val result = p1 as ResultWrapper.DataResult<List<String>>
            // Comparing sets skips redundant updates regardless of order or duplicates, e.g. [a,
            // b, a] equals {b, a}.
            if (viewModel.favoriteIdsFlow.value != result.data.toSet()) {
                viewModel.favoriteIdsFlow.update { result.data.toSet() }
            }
            Unit
        }
        3 -> (host as MainActivity).let { activity ->
            val item = p1 as MenuItem
            // The headline item resets HomeFragment to tab 0 and returns false; every other item
            // returns true.
            if (item.itemId == R.id.headline) {
                try {
                    val navHostFragment = activity.supportFragmentManager
                        .findFragmentById(R.id.nav_host_fragment_activity_main) as? NavHostFragment
                    val rootFragment: Fragment? =
                        navHostFragment?.childFragmentManager?.fragments
                            ?.firstOrNull()
                    (rootFragment as? HomeFragment)?.selectTab(0)
                } catch (e: Exception) {
                    // A missing fragment normally falls through the safe casts silently; only a
                    // thrown exception reaches this log.
                    LoggerProvider.logger.debug("MainActivity: setupNavigation: triggerReselection: HomeFragment not found")
                }
                false
            } else true
        }
        else -> {
            (host as ArticlesViewModel).let { it.viewModelScope.launch { it.errors.emit(p1 as Throwable) } }
            Unit
        }
    }
}
