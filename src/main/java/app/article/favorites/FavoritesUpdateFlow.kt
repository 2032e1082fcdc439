/*
 * Drives one favorite toggle for a single article through an ArticleManager and reports each stage
 * to a FlowCollector as CacheResult values. The manager's setFavorite, its dataSource and its
 * cacheStore are used in that order, and only a successful server answer reaches the cache store.
 */
package app.article.favorites

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.article.ArticleManager
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.serializer

internal class FavoritesUpdateFlow(
    private val manager: ArticleManager,
    private val articleId: String,
    private val favorite: Boolean,
) {

    // Emits the local change first, then the server result; on failure the local change is reverted.
    suspend operator fun invoke(collector: FlowCollector<CacheResult<ResultWrapper.DataResult<List<String>>>>) {
        val optimistic = manager.setFavorite(articleId, favorite)
        // The flag pair here is true, false, while both final emissions below use false, true.
        collector.emit(CacheResult.CacheSuccess(true, false, optimistic))
        val result: ResultWrapper.DataResult<List<String>> = try {
            val response = if (favorite) manager.dataSource.addFavorite(articleId) else manager.dataSource.removeFavorite(articleId)

                // Adding and removing map the response with different mappers, both built with 0.
                if (favorite) {
                    response.toDataResult(MagazineListMapper(0))
                } else {
                    response.toDataResult(MagazinePublicationMapper(0))
                }
        } catch (t: Throwable) {
            collector.emit(CacheResult.CacheFailure(false, false, t))

            // Passing !favorite reverses the earlier setFavorite, and returning here keeps the
            // failed call out of the cache store.
            val rollback = manager.setFavorite(articleId, !favorite)
            collector.emit(CacheResult.CacheSuccess(false, true, rollback))
            return
        }
        manager.cacheStore.put(
            "LPK_SESSION_ArticleManager.KEY_FAVORITE_IDS",
            result,
            serializer(),
        )

        collector.emit(CacheResult.CacheSuccess(false, true, result))
    }
}
