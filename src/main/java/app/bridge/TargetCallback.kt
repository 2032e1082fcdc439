package app.bridge

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity

/** The favourites list's pull to refresh: its first page loads again. */
class TargetCallback(private val activity: FavoriteArticlesActivity) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.viewModel.loadPage(1, true)
    }
}
