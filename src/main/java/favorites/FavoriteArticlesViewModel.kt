package favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.common.ViewModelFactories
import com.midezo.kmm.logic.article.ArticleEntity
import core.ProfileViewModel
import fetch.FetchStrategy
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import repositories.ArticleSearchRepository

/**
 * The ids of the user's bookmarked articles, kept by the user service (v1/me/articles) as the
 * reader keeps them: [toggleBookmark] adds or removes one, [refreshFavorites] reads them again.
 */
class FavoriteArticlesViewModel(private val repository: () -> ArticleSearchRepository) : ViewModel() {

    constructor() : this({ ArticleSearchRepository() })

    private val favorites = MutableStateFlow<Set<String>>(emptySet())
    val favoritesFlow: StateFlow<Set<String>> = favorites.asStateFlow()

    private val events = MutableSharedFlow<Throwable>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Throwable> get() = events

    /** Reads the bookmarks again; none stored yet is an empty set. [notify]: a read failure is reported. */
    fun refreshFavorites(notify: Boolean) {
        viewModelScope.launch {
            repository().favorites(FetchStrategy.ASYNC_OR_CACHE)
                .onSuccess { favorites.value = it.data }
                .onError { if (notify) events.emit(it) }
                .collect()
        }
    }

    /** The bookmark ids, as the favourites list reads them. */
    val bookmarks: StateFlow<Set<String>> get() = favoritesFlow

    /** The favourites list: the pages loaded so far ([page] is the last), and whether one is loading. */
    data class State(
        val fullList: List<ArticleEntity> = emptyList(),
        val page: Int = 0,
        val hasNext: Boolean = true,
        val loading: Boolean = false,
        val forceRefresh: Boolean = false,
    ) {
        val isInitial: Boolean get() = page == 0 && !loading
    }

    private val listState = MutableStateFlow(State())
    val state: StateFlow<State> = listState.asStateFlow()

    /**
     * Loads page [page] of the bookmarked articles; page 1 starts the list again. Nothing is asked
     * while a page loads or past the last page, unless [forceRefresh].
     */
    fun loadPage(page: Int, forceRefresh: Boolean) {
        val current = listState.value
        if (!forceRefresh && (current.loading || (page > 1 && !current.hasNext))) return
        listState.value = current.copy(loading = true, forceRefresh = forceRefresh)
        viewModelScope.launch {
            try {
                val result = repository().favoriteArticles(page, PAGE_SIZE)
                val before = if (page == 1) emptyList() else listState.value.fullList
                listState.value = State(before + result.data, page, result.hasNext, false, forceRefresh)
            } catch (e: Exception) {
                listState.value = listState.value.copy(loading = false)
                events.emit(e)
            }
        }
    }

    /**
     * Reads the bookmarks and the shared profile again, as on the screen's return: a logout made
     * elsewhere then reaches the screens that watch the profile.
     */
    fun refreshProfile(notify: Boolean) {
        refreshFavorites(notify)
        ViewModelFactories.factory.createdViewModels.filterIsInstance<ProfileViewModel>().firstOrNull()?.refresh()
    }

    fun toggleBookmark(article: ArticleEntity) {
        val exists = article.id in favorites.value
        favorites.value = if (exists) favorites.value - article.id else favorites.value + article.id
        viewModelScope.launch {
            (if (exists) repository().removeFavorite(article.id) else repository().addFavorite(article.id))
                .onSuccess { favorites.value = it.data }
                .onError {
                    favorites.value = if (exists) favorites.value + article.id else favorites.value - article.id
                    events.emit(it)
                }
                .collect()
        }
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
