/*
 * Opens the tapped article together with the articles in the view model's current universe state,
 * passing both to openArticle.
 */
package fr.torrolix.midezo.clone.ui.universe

import deeplink.openArticle
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity

internal class ArticleClickFunction(private val fragment: UniverseFragment) : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        fragment.run {
            // Single-article blocks are wrapped in one-element lists, containers give their own
            // list, and other blocks are dropped, so for blocks [Article a, Cta, Container [b, c]]
            // the list is [a, b, c].
            requireContext().openArticle(viewModel.state.value.items.mapNotNull { block ->
                when (block) {
                    is UniverseBlockEntity.Article -> listOf(block.articles)
                    is UniverseBlockEntity.ArticlesContainer -> block.articles
                    else -> null
                }
            }.flatten(), article)
        }
    }
}
