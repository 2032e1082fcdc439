/*
 * Keeps a process-wide list of listeners. Screens add and remove callbacks, and onFavoriteChanged
 * calls each one with the article and its new bookmark state.
 */
package favorites

import com.midezo.kmm.logic.article.ArticleEntity
import java.util.concurrent.CopyOnWriteArrayList

/** Tells the screens that show bookmarks that an article was (un)bookmarked. */
object FavoriteNotifier {
    /**
     * The copy-on-write list lets a listener remove itself during dispatch without a
     * ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<(ArticleEntity, Boolean) -> Unit>()

    fun addListener(listener: (ArticleEntity, Boolean) -> Unit) {
        listeners += listener
    }

    fun removeListener(listener: (ArticleEntity, Boolean) -> Unit) {
        listeners -= listener
    }

    fun onFavoriteChanged(article: ArticleEntity, favorite: Boolean) {
        listeners.forEach { it(article, favorite) }
    }
}
