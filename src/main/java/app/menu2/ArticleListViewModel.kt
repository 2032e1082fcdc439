package app.menu2

import androidx.lifecycle.ViewModel

/** The article list's view model of another version, as FinishActionRef reaches it. Nothing in the app creates one. */
abstract class ArticleListViewModel : ViewModel() {
    abstract fun onCloseRequested()
}
