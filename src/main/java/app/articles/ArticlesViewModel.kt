/*
 * Holds the article pager's state as flows and runs each operation in viewModelScope by handing
 * itself to a small command object that writes back into its mutable flows. The article list,
 * current index and favorite ids are state flows exposed through read-only views. Errors go
 * through a shared flow with no replay, so an error emitted while nothing collects is dropped.
 * Loaders set the index with a false flag, and page swipes set it with true.
 */
package app.articles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.article.ArticleEntity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import repositories.ArticleSearchRepository

class ArticlesViewModel : ViewModel() {
    /**
     * Built on first use, so no repository exists until a load or toggle runs.
     */
    val repository by lazy {
        ArticleSearchRepository()
    }
    val articles = MutableStateFlow(emptyList<ArticleEntity>())
    val articlesFlow = articles.asStateFlow()
    // Current page index, paired with whether it was set by paging
    val currentIndexState = MutableStateFlow(0 to false)
    val currentIndexFlow = currentIndexState.asStateFlow()
    val favoriteIds = MutableStateFlow(setOf<String>())
    val favoriteIdsFlow = favoriteIds.asStateFlow()
    val errors = MutableSharedFlow<Throwable>()
    val errorsFlow = errors.asSharedFlow()
    /**
     * Replays the latest comments flag to each new collector, so a view that subscribes late still
     * receives it.
     */
    val comments = MutableSharedFlow<Boolean>(1, 1)
    val commentsFlow = comments.asSharedFlow()

    fun loadArticlesFromBuffer(articles: List<ArticleEntity>, index: Int) {
        viewModelScope.launch {
            LoadArticlesFromBuffer(this@ArticlesViewModel, articles, index).invoke()
        }
    }

    fun loadArticleFromId(id: String) {
        viewModelScope.launch {
            LoadArticleFromId(this@ArticlesViewModel, id).invoke()
        }
    }

    fun loadFavoriteArticles() {
        viewModelScope.launch {
            LoadFavoriteArticles(this@ArticlesViewModel).invoke()
        }
    }

    fun toggleArticleFavoriteState(entity: ArticleEntity) {
        viewModelScope.launch {
            ToggleArticleFavoriteState(this@ArticlesViewModel, entity).invoke()
        }
    }

    fun setCurrentIndex(index: Int) {
        viewModelScope.launch {
            currentIndexState.update { index to true }
        }
    }

    fun showComments(comments: Boolean) {
        viewModelScope.launch {
            this@ArticlesViewModel.comments.emit(comments)
        }
    }
}
