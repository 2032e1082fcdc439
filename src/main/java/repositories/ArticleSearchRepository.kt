package repositories

import api.ApiException
import config.ArticleSettings
import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.article.ArticleDetailsDTO
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.article.ArticleDetailsHtmlFormatter
import fetch.FetchStrategy
import io.ktor.http.HttpMethod
import java.util.concurrent.ConcurrentHashMap
import kit.Kit
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Articles of the content service (details by id or slug, GET v1/articles/{id}) and the user's
 * bookmarked articles on the user service (v1/me/articles), which need a logged-in user. Details
 * fetched are kept in memory for the strategies that read a cached value.
 */
class ArticleSearchRepository(private val kit: Kit = Kit.get()) {

    fun findById(strategy: FetchStrategy, id: String): ResultFlow<ArticleDetailsEntity> = fetch(strategy, details, { id }) {
        val result = kit.getRestClient(Kit.REST_CONTENT).get(PATH_ARTICLES + id, ResultDTO.DataResultDTO.serializer(ArticleDetailsDTO.serializer()))
        result.toDataResult { dto -> ArticleDetailsHtmlFormatter(dto?.toEntity() ?: throw ApiException(ApiException.Kind.NOT_FOUND, message = "aucun article $id")) }
    }

    /** The ids of the bookmarked articles; none without a logged-in user. */
    fun favorites(strategy: FetchStrategy): ResultFlow<Set<String>> = fetch(strategy, favoriteIds, ::favoritesKey) {
        if (!kit.userRepository.isLoggedIn) ResultWrapper.DataResult.create(emptySet()) else favoritesCall(HttpMethod.Get, PATH_FAVORITES)
    }

    fun addFavorite(id: String): ResultFlow<Set<String>> = fetch(FetchStrategy.ASYNC_OR_CACHE, null, { id }) {
        favoritesCall(HttpMethod.Put, "$PATH_FAVORITES/$id")
    }

    fun removeFavorite(id: String): ResultFlow<Set<String>> = fetch(FetchStrategy.ASYNC_OR_CACHE, null, { id }) {
        favoritesCall(HttpMethod.Delete, "$PATH_FAVORITES/$id")
    }

    /**
     * Page [page] (from 1) of the bookmarked articles themselves (GET v1/me/articles/list).
     *
     * @throws ApiException UNAUTHORIZED, without a request, when no user is logged in.
     */
    suspend fun favoriteArticles(page: Int, itemsPerPage: Int): ResultWrapper.PaginatedResult<List<ArticleEntity>> {
        if (!kit.userRepository.isLoggedIn) throw ApiException(ApiException.Kind.UNAUTHORIZED, message = "les favoris demandent un utilisateur connecté")
        val result = kit.getRestClient(Kit.REST_USER).get(
            "$PATH_FAVORITES/list",
            ResultDTO.PaginatedResultDTO.serializer(ListSerializer(ArticleDTO.serializer())),
            mapOf("page" to page.toString(), "itemsPerPage" to itemsPerPage.toString()),
        )
        return result.toPaginatedResult(page) { list -> list.orEmpty().map { it.toEntity() } }
    }

    /** @throws ApiException UNAUTHORIZED, without a request, when no user is logged in. */
    private suspend fun favoritesCall(method: HttpMethod, path: String): ResultWrapper.DataResult<Set<String>> {
        if (!kit.userRepository.isLoggedIn) throw ApiException(ApiException.Kind.UNAUTHORIZED, message = "les favoris demandent un utilisateur connecté")
        val result = kit.getRestClient(Kit.REST_USER).send(method, path, ResultDTO.DataResultDTO.serializer(ListSerializer(String.serializer())))
        return result.toDataResult { it.orEmpty().toSet() }.also { favoriteIds[favoritesKey()] = it }
    }

    private fun <T> fetch(
        strategy: FetchStrategy,
        cache: MutableMap<String, ResultWrapper.DataResult<T>>?,
        key: () -> String,
        call: suspend () -> ResultWrapper.DataResult<T>,
    ): ResultFlow<T> = ResultFlow(flow {
        val cached = cache?.get(key())
        if (strategy == FetchStrategy.CACHE_THEN_ASYNC && cached != null) emit(Result.success(cached))
        val answer = try {
            Result.success(call().also { cache?.put(key(), it) })
        } catch (e: Exception) {
            // The key is read again: a failure that ended the session leaves no bookmarks of its user.
            val stale = cache?.get(key())
            if (strategy == FetchStrategy.ASYNC_OR_CACHE && stale != null) Result.success(stale) else Result.failure(e)
        }
        emit(answer)
    })

    /** Bookmarks are kept per user. */
    private fun favoritesKey() = "$KEY_FAVORITES/${ArticleSettings.settingsProvider.userId}"

    companion object {
        const val PATH_ARTICLES = "v1/articles/"
        const val PATH_FAVORITES = "v1/me/articles"
        private const val KEY_FAVORITES = "favorites"
        private val details = ConcurrentHashMap<String, ResultWrapper.DataResult<ArticleDetailsEntity>>()
        private val favoriteIds = ConcurrentHashMap<String, ResultWrapper.DataResult<Set<String>>>()
    }
}
