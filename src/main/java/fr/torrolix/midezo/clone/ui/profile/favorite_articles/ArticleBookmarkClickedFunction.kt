/*
 * Forwards a bookmark click on an article to the activity's view model, which toggles that
 * article's bookmark.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import com.midezo.kmm.logic.article.ArticleEntity

internal class ArticleBookmarkClickedFunction(private val activity: FavoriteArticlesActivity) : (ArticleEntity) -> Unit{
    override fun invoke(article: ArticleEntity) {
        activity.viewModel.toggleBookmark(article)
    }
}
