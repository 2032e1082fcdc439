/*
 * Fetches the favorite article ids with the ASYNC_OR_CACHE strategy and replaces the view model's
 * favorite set with the result. Failures are sent to the errors flow through the nested
 * LoadFavoriteArticlesError, launched in viewModelScope.
 */
package app.articles

import androidx.lifecycle.viewModelScope
import fetch.FetchStrategy
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class LoadFavoriteArticles(
    private val viewModel: ArticlesViewModel,
) {
    suspend operator fun invoke() {
        viewModel.repository.favorites(FetchStrategy.ASYNC_OR_CACHE)
            .onError { error ->
                viewModel.viewModelScope.launch {
                    LoadFavoriteArticlesError(viewModel, error).invoke()
                }
            }
            .onSuccess { result ->
                viewModel.favoriteIds.update { result.data }
            }
            .collect()
    }

    /**
     * Wraps one error emission as its own suspending step.
     */
    class LoadFavoriteArticlesError(
        private val viewModel: ArticlesViewModel,
        private val error: Throwable
    ) {
        suspend operator fun invoke() {
            viewModel.errors.emit(error)
        }
    }
}
