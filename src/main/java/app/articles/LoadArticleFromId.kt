/*
 * Loads one article by id with the CACHE_THEN_ASYNC strategy and makes it the only page, at index
 * 0, with the paging flag cleared.
 */
package app.articles

import androidx.lifecycle.viewModelScope
import fetch.FetchStrategy
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class LoadArticleFromId(
    private val viewModel: ArticlesViewModel,
    private val articleId: String,
) {
    suspend operator fun invoke() {
        viewModel.repository.findById(FetchStrategy.CACHE_THEN_ASYNC, articleId)
            .onSuccess { result ->
                val details = result.data
                viewModel.articles.update { listOf(details.article) }
                viewModel.currentIndexState.update { 0 to false }
            }
            .onError { error ->
                viewModel.viewModelScope.launch {
                    viewModel.errors.emit(error)
                }
            }
            .collect()
    }
}
