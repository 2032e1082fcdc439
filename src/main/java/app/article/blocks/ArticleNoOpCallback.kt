/*
 * Accepts an article and does nothing; it is passed where a bookmark callback is required.
 */
package app.article.blocks

import com.midezo.kmm.logic.article.ArticleEntity

class ArticleNoOpCallback : (ArticleEntity) -> Unit {
    override fun invoke(article: ArticleEntity) {
        // No-op
    }
}
