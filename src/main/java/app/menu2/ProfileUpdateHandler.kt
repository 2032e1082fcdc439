/*
 * Handles callback values for the article list, profile and sponsor screens, with kind selecting
 * the case and the type the target is cast to. Kind 0 writes a loading flag into the list state of
 * ArticleListViewModel. Kind 1 reports a profile refresh error and updates whether retrying is
 * allowed. Every other kind opens a sponsor's URL.
 */
package app.menu2

import android.content.Context
import androidx.lifecycle.viewModelScope
import app.article.ArticleListState
import api.ApiException
import app.common.IntentHelper
import app.logging.LoggerProvider
import com.midezo.kmm.logic.sponsor.SponsorEntity
import kotlinx.coroutines.launch
import ui.state.ProfileViewModel

class ProfileUpdateHandler(private val target: Any, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val isLoading = p1 as Boolean
                val viewModel = target as ArticleListViewModel
                while (true) {
                    val flow = viewModel.listState
                    val oldValue = flow.value
                    val state = oldValue as ArticleListState
                    // Keeps items and error, sets isLoading from the callback, and sets the second
                    // position to false and the last two to 1 and false.
                    val updated = state.copy(isLoading, false, state.items, state.error, 1, false)
                    if (flow.compareAndSet(oldValue, updated)) break
                }
                return Unit
            }
            1 -> {
                val error = p1 as Throwable
                LoggerProvider.logger.error("[ProfileViewModel] refreshProfile: onEachError", error)
                val viewModel = target as ProfileViewModel
                // reportError runs in a launched coroutine, so the retry flag below is set without
                // waiting for it.
                viewModel.viewModelScope.launch {
                    viewModel.reportError(error)
                }
                while (true) {
                    val flow = viewModel.retryableFlow
                    val oldValue = flow.value
                    // Only an expired session stops further retries
                    val shouldRetry = (error as? ApiException)?.kind != ApiException.Kind.SESSION_EXPIRED
                    if (flow.compareAndSet(oldValue, shouldRetry)) break
                }
                return Unit
            }
            else -> {
                val sponsor = p1 as SponsorEntity
                // A sponsor without a URL is ignored and nothing is opened.
                val url = sponsor.url ?: return Unit
                val context = target as Context
                IntentHelper.openUrl(context, url)
                return Unit
            }
        }
    }
}
