/*
 * Creates, per id, either the article repository from a CoreModule's cache manager (id 0, used for
 * CoreModule.articleRepository2) or an article blocks adapter for a detail fragment.
 */
package app.core

import article.ArticleDetailFragment
import blocks.ArticleBlocksAdapter
import repository.ArticleRepository

// Builds one of several values from the given target, chosen by id.
class ArticleProvider(private val target: Any?, private val id: Int) : () -> Any? {
    override fun invoke(): Any? = when (id) {
        0 -> ArticleRepository((target as CoreModule).getCacheManager())
        else -> {
            // Any id other than 0 expects an ArticleDetailFragment target, and the adapter's eight
            // callbacks are bound to that fragment.
            val fragment = target as ArticleDetailFragment
            ArticleBlocksAdapter(
                fragment::onRefreshClicked,
                fragment::onTopicClicked,
                fragment::onAutoPromoPremiumClicked,
                fragment::onAdvertisingClicked,
                fragment::onSubscribeClicked,
                fragment::onLoginClicked,
                fragment::onUrlClicked,
                fragment::onCtaClicked,
            )
        }
    }
}
