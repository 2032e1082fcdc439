/*
 * Keeps the set of favourite article ids for a paged article list in a state flow, loaded and
 * changed through the article search repository on the IO dispatcher. Each success replaces the
 * whole set with the repository's result. Failures go to EmitErrorCoroutine in a new coroutine on
 * viewModelScope, which emits them into errorFlow. Toggling decides between add and remove from
 * the current set, so until the ids are loaded every article counts as not a favourite.
 */
package article.ui

import androidx.lifecycle.viewModelScope

import com.midezo.kmm.logic.article.ArticleEntity

import fetch.FetchStrategy

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import pagination.PaginatedViewModel

import repositories.ArticleSearchRepository

import session.SessionHolder

abstract class PaginatedArticlesViewModel : PaginatedViewModel<ArticleEntity>() {
    private val repository = ArticleSearchRepository()
    val favoriteIdsFlow = MutableStateFlow<Set<String>>(emptySet())
    val favoriteIdsState: StateFlow<Set<String>> = favoriteIdsFlow.asStateFlow()

    /**
     * A background refresh uses ASYNC_OR_CACHE and any other load CACHE_THEN_ASYNC; collect()
     * drives the flow, so the handlers run once per emitted result.
     */
    fun loadFavoriteArticleIds(isBackgroundRefresh: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            repository
                .favorites(
                    if (isBackgroundRefresh) FetchStrategy.ASYNC_OR_CACHE else FetchStrategy.CACHE_THEN_ASYNC
                )
                .onError { throwable ->
                    viewModelScope.launch {
                        EmitErrorCoroutine(this@PaginatedArticlesViewModel, throwable).invokeSuspend()
                    }
                }
                .onSuccess { result -> favoriteIdsFlow.update { result.data.toSet() } }
                .collect()
        }
    }

    fun toggleArticleFavoriteState(article: ArticleEntity) {
        viewModelScope.launch(Dispatchers.IO) {
            // With ids {"a", "b"}, toggling article "a" finds it, reports false to the session and
            // calls removeFavorite("a").
            val isFavorite = article.id in favoriteIdsFlow.value
            // The session hears the new state before the repository call, whether or not that call
            // later succeeds.
            SessionHolder.onArticleFavoriteChanged(article, !isFavorite)
            val id = article.id
            val favoriteUpdateResult = with(repository) {
                if (isFavorite) removeFavorite(id) else addFavorite(id)
            }
            favoriteUpdateResult
                .onSuccess { favoriteIds ->
                    while (true) {
                        val oldValue = favoriteIdsFlow.value
                        val newValue = favoriteIds.data.toSet()
                        if (favoriteIdsFlow.compareAndSet(oldValue, newValue)) break
                    }
                }
                .onError { throwable ->
                    viewModelScope.launch {
                        EmitErrorCoroutine(this@PaginatedArticlesViewModel, throwable).invokeSuspend()
                    }
                }
                .collect()
        }
    }

}
