package app.article.favorites

import com.midezo.kmm.logic.article.ArticleManager

/**
 * Loads an article's details and maps the result.
 */
class ArticleDetailsFetch(
    val manager: ArticleManager,
    val articleId: String
) {

    /**
     * Each call sends a new request for articleId.
     */
    suspend operator fun invoke() =
        manager.api.getArticleDetails(articleId).toDataResult(ArticleDetailsDtoMapper(0))
}
