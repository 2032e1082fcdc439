package favorites

import fr.torrolix.midezo.clone.ui.profile.favorite_articles.FavoriteArticlesActivity

/** The favourites list's end is near: its next page loads. */
class PaginationCallback(private val activity: FavoriteArticlesActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.loadPage(activity.viewModel.state.value.page + 1, false)
    }
}
