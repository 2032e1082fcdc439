/*
 * Emits the given exception to a cache-result collector as a transient failure marked as coming
 * from the cache.
 */
package stories

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.FlowCollector as e_2

suspend fun <T : Any> e_2<CacheResult<T>>.`emitError`(exception: Throwable)
{
  (this as e_2<CacheResult<Any>>).emit(value = CacheResult.CacheFailure(
    isFromCache = true,
    isTransient = true,
    cause = exception
  ))
}
