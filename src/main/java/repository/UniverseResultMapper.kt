package repository

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.priralin.kmm.core.cache.CacheResult

/**
 * Types the cached answer of page [page] of [topic]'s blocks. A failure stays a failure, so the
 * view model reports it.
 */
class UniverseResultMapper(val page: Int, val topic: TopicEntity) :
    suspend (CacheResult<Any?>) -> CacheResult<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(result: CacheResult<Any?>): CacheResult<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>> =
        result as CacheResult<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>>
}
