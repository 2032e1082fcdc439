package com.midezo.kmm.logic.article

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.article.ArticleDTO
import kit.Kit
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import rest.RestClient

/** The article search of the content service (GET v1/search), as ArticleManager.api. */
class ArticleSearchApi(private val contentClient: RestClient) {
    /** @throws api.ApiException when the service fails (an empty query is refused). */
    suspend fun searchArticles(query: String, page: Int, itemsPerPage: Int): ResultDTO.PaginatedResultDTO<List<ArticleDTO?>> =
        contentClient.get(
            PATH_SEARCH,
            ResultDTO.PaginatedResultDTO.serializer(ListSerializer(ArticleDTO.serializer().nullable)),
            mapOf("q" to query, "page" to page.toString(), "itemsPerPage" to itemsPerPage.toString()),
        )

    companion object {
        const val PATH_SEARCH = "v1/search"
    }
}

/** The content service's article API. */
val ArticleManager.api: ArticleSearchApi get() = ArticleSearchApi(Kit.get().getRestClient(Kit.REST_CONTENT))
