package favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.article.ArticleEntity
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

    private val events = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Throwable?> get() = events

    /** Reads the bookmarks again; none stored yet is an empty set. [notify]: a read failure is reported. */
    fun refreshFavorites(notify: Boolean) {
        viewModelScope.launch {
            repository().favorites(FetchStrategy.ASYNC_OR_CACHE)
                .onSuccess { favorites.value = it.data }
                .onError { if (notify) events.emit(it) }
                .collect()
        }
    }

    fun toggleBookmark(article: ArticleEntity) {
        val exists = article.id in favorites.value
        favorites.value = if (exists) favorites.value - article.id else favorites.value + article.id
        viewModelScope.launch {
            (if (exists) repository().removeFavorite(article.id) else repository().addFavorite(article.id))
                .onSuccess { favorites.value = it.data }
                .onError { events.emit(it) }
                .collect()
        }
    }
}
