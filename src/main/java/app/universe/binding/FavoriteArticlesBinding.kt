/*
 * Two view bindings built by hand, each inflating its layout and passing the views it finds by id
 * to its constructor. The activity layout is inflated with no parent, so its root gets its layout
 * params from whatever it is later set into. The empty item is inflated against its parent without
 * attaching. A missing id hands null to a non-null constructor parameter and fails at once.
 */
package app.universe.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.MaterialToolbar
import fr.torrolix.midezo.clone.R

/** Binding of favorite_articles_activity: the toolbar and the pull-to-refresh list. */
class FavoriteArticlesBinding(
    private val rootView: View,
    val toolbar: MaterialToolbar,
    val swipeRefresh: SwipeRefreshLayout,
    val recyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FavoriteArticlesBinding {
            val root = inflater.inflate(R.layout.favorite_articles_activity, null, false)
            return FavoriteArticlesBinding(
                root,
                root.findViewById(R.id.favoriteArticlesToolbar),
                root.findViewById(R.id.favoriteArticlesSwipeRefresh),
                root.findViewById(R.id.favoriteArticlesRecyclerView),
            )
        }
    }
}

/** Binding of favorite_articles_empty_item: the text shown when no article is bookmarked. */
class ArticleEmptyItemBinding(private val rootView: TextView) : ViewBinding {
    override fun getRoot(): TextView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ArticleEmptyItemBinding =
            ArticleEmptyItemBinding(inflater.inflate(R.layout.favorite_articles_empty_item, parent, false) as TextView)
    }
}
