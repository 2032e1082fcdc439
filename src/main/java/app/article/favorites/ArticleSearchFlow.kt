/*
 * Runs one article search for the query, page and page size, maps the DTOs into a paginated result
 * for that page, and emits it once.
 */
package app.article.favorites

import com.midezo.kmm.logic.article.ArticleManager
import com.midezo.kmm.logic.article.api
import mapper.catch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Searches articles and emits the mapped page.
 */
class ArticleSearchFlow(
    val manager: ArticleManager,
    val query: String,
    val page: Int,
    val pageSize: Int
) {

    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // A null DTO list becomes empty, and null results are dropped.
        val result = manager.api.searchArticles(query, page, pageSize).toPaginatedResult(page) { dtos -> dtos.orEmpty().mapNotNull { catch { it?.toEntity() } } }
        collector.emit(result)
    }
}
