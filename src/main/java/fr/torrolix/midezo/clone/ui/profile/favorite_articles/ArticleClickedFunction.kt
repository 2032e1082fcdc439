/*
 * Opens the clicked article, handing the opener the full list read from the view model's current
 * state at click time.
 */
package fr.torrolix.midezo.clone.ui.profile.favorite_articles

import com.midezo.kmm.logic.article.ArticleEntity
import deeplink.openArticle

internal class ArticleClickedFunction(private val activity: FavoriteArticlesActivity) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        activity.viewModel.state.value.fullList.let { activity.openArticle(it, article) }
    }
}
