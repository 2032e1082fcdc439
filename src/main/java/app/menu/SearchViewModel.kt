package app.menu

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.menu2.SearchFlowFactory
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.article.ArticleManager
import config.ArticleSettings
import di.ServiceLocator
import fetch.FetchStrategy
import fr.priralin.kmm.core.cache.CacheResult
import kit.Kit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import repositories.ArticleSearchRepository

/**
 * The menu's article search, shared by the main screen (the search it was opened with) and the
 * menu page: the results page by page, the reader's bookmarks, and an article link typed in.
 */
class SearchViewModel : ViewModel() {

    /** The results: none asked for yet ([isInitial]), or the pages loaded so far. */
    data class SearchState(
        val isInitial: Boolean = true,
        val fullList: List<ArticleEntity> = emptyList(),
        val hasNext: Boolean = true,
        val loading: Boolean = false,
        val page: Int = 0,
        val error: Throwable? = null,
    )

    val articleRepository: ArticleManager get() = ServiceLocator.articleRepository

    /** The query searched: the text typed, trimmed. */
    val searchText = MutableStateFlow("")

    private val searchQuery = MutableStateFlow<String?>(null)
    /** The text of the search field, as typed or as given by the main screen. */
    val searchQueryFlow: StateFlow<String?> = searchQuery.asStateFlow()

    private val mutableState = MutableStateFlow(SearchState())
    val state: StateFlow<SearchState> = mutableState.asStateFlow()

    private val favoriteIds = MutableStateFlow<Set<String>>(emptySet())
    /** The ids of the reader's bookmarked articles. */
    val refreshingFlow: StateFlow<Set<String>> = favoriteIds.asStateFlow()

    private val pendingState = MutableStateFlow<ArticleDetailsEntity?>(null)
    /** The article of a link typed in the field, to be opened at once. */
    val pendingStateFlow: StateFlow<ArticleDetailsEntity?> = pendingState.asStateFlow()

    private var searchJob: Job? = null
    private var refreshFavorites = true
    private var searchActive = false

    /** A new query starts again from its first page; an empty one goes back to the menu. */
    fun onSearchTextChanged(text: String) {
        searchQuery.value = text
        val query = text.trim()
        if (query == searchText.value && !mutableState.value.isInitial) return
        searchText.value = query
        searchJob?.cancel()
        if (query.isEmpty()) {
            mutableState.value = SearchState()
            return
        }
        val slug = articleSlug(query)
        if (slug != null) openArticle(slug) else loadPage(1)
    }

    /** The next page, when there is one and none is loading. */
    fun loadMore() {
        val current = mutableState.value
        if (!current.isInitial && current.hasNext && !current.loading) loadPage(current.page + 1)
    }

    private fun loadPage(page: Int) {
        mutableState.update { it.copy(isInitial = false, loading = true, hasNext = true, error = null) }
        searchJob = viewModelScope.launch {
            try {
                SearchFlowFactory(this@SearchViewModel).invoke(page, false).collect { result ->
                    if (result is CacheResult.CacheFailure) throw result.cause
                    @Suppress("UNCHECKED_CAST")
                    val answer = result.value() as ResultWrapper.PaginatedResult<List<ArticleEntity>>
                    mutableState.update {
                        it.copy(
                            fullList = if (page == 1) answer.data else it.fullList + answer.data,
                            hasNext = answer.hasNext,
                            loading = false,
                            page = page,
                        )
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // A failed page ends the list there.
                mutableState.update { it.copy(loading = false, hasNext = false, error = e) }
            }
        }
    }

    /** The slug of a link to an article of the site, else null. */
    private fun articleSlug(query: String): String? {
        if (!query.startsWith("http")) return null
        val uri = Uri.parse(query)
        return uri.lastPathSegment?.takeIf { uri.host == ArticleSettings.config.contentHost() && it.isNotBlank() }
    }

    private fun openArticle(slug: String) {
        searchJob = viewModelScope.launch {
            ArticleSearchRepository().findById(FetchStrategy.ASYNC_OR_CACHE, slug)
                .onSuccess { pendingState.value = it.data }
                .onError { e -> mutableState.value = SearchState(isInitial = false, hasNext = false, error = e) }
                .collect()
        }
    }

    fun clearPendingState() {
        pendingState.value = null
    }

    /** While [refresh] holds, the next results read the bookmarks again. */
    fun saveSearchHistory(refresh: Boolean) {
        refreshFavorites = refresh
        if (refresh && searchActive) loadFavoriteIds()
    }

    /** A reader is known: their bookmarks are shown on the results. */
    fun setSearchActive(active: Boolean) {
        searchActive = active
        if (active && refreshFavorites) loadFavoriteIds()
    }

    /** Adds the article to the reader's bookmarks, or removes it when [bookmarked]. */
    fun toggleFavorite(article: ArticleEntity, bookmarked: Boolean) {
        viewModelScope.launch {
            val repository = ArticleSearchRepository()
            (if (bookmarked) repository.removeFavorite(article.id) else repository.addFavorite(article.id))
                .onSuccess { favoriteIds.value = it.data }
                .collect()
        }
    }

    private fun loadFavoriteIds() {
        if (Kit.instance?.userRepository?.isLoggedIn != true) return
        viewModelScope.launch {
            ArticleSearchRepository().favorites(FetchStrategy.ASYNC_OR_CACHE)
                .onSuccess { favoriteIds.value = it.data }
                .collect()
        }
    }
}
