package favorites

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.article.ArticleEntity
import di.ServiceLocator
import fr.priralin.kmm.core.cache.CacheException
import fr.priralin.kmm.core.cache.CacheStore
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The ids of the user's bookmarked articles, kept in the app's cache store: [toggleBookmark] adds
 * or removes one, [refreshFavorites] reads them again.
 */
class FavoriteArticlesViewModel(private val store: () -> CacheStore) : ViewModel() {

    constructor() : this({ ServiceLocator.cacheStore })

    private val favorites = MutableStateFlow<Set<String>>(emptySet())
    val favoritesFlow: StateFlow<Set<String>> = favorites.asStateFlow()

    private val events = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Throwable?> get() = events

    /** Reads the bookmarks again; none stored yet is an empty set. [notify]: a read failure is reported. */
    fun refreshFavorites(notify: Boolean) {
        viewModelScope.launch {
            try {
                favorites.value = store().get(KEY_FAVORITES, serializer, true, null).toSet()
            } catch (e: CacheException.NoCacheFound) {
                favorites.value = emptySet()
            } catch (e: Exception) {
                if (notify) events.emit(e)
            }
        }
    }

    fun toggleBookmark(article: ArticleEntity) {
        val ids = favorites.value.let { if (article.id in it) it - article.id else it + article.id }
        favorites.value = ids
        viewModelScope.launch {
            try {
                store().put(KEY_FAVORITES, serializer, ids.toList())
            } catch (e: Exception) {
                events.emit(e)
            }
        }
    }

    private companion object {
        const val KEY_FAVORITES = "LPK_DATA_FavoriteArticles.KEY_FAVORITES"
        val serializer = ListSerializer(String.serializer())
    }
}
