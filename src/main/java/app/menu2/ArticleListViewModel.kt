package app.menu2

import androidx.lifecycle.ViewModel
import app.article.ArticleListState
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import kotlinx.coroutines.flow.MutableStateFlow

/** The article list's view model of another version, as the menu's handlers reach it. Nothing in the app creates one. */
abstract class ArticleListViewModel : ViewModel() {
    abstract val articleDetailsState: MutableStateFlow<ArticleDetailsEntity?>
    abstract val listState: MutableStateFlow<ArticleListState>

    abstract fun onCloseRequested()
}
