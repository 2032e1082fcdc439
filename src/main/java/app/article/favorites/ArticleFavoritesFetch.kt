package app.article.favorites

import com.midezo.kmm.logic.article.ArticleManager

/**
 * Loads a page of favorite articles and maps the result.
 */
class ArticleFavoritesFetch(
    val manager: ArticleManager,
    val page: Int,
    val limit: Int
) {

    /**
     * The same page is passed to the request and to the paginated result.
     */
    suspend operator fun invoke() =
        manager.api.getFavoriteArticles(page, limit).toPaginatedResult(page, FavoriteArticleDtoMapper())
}
