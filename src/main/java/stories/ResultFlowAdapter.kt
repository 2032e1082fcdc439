/*
 * Adapts an untyped flow into a flow of cache results. Each upstream value is wrapped as a
 * transient success marked as coming from the cache.
 */
package stories

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.story.StoryEntity
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector as e_2

internal class ResultFlowAdapter(private val upstream: Flow<Any?>) : Flow<CacheResult<ResultWrapper.DataResult<StoryEntity>>>
{
  override suspend fun collect(collector: e_2<CacheResult<ResultWrapper.DataResult<StoryEntity>>>) {
    upstream.collect(object : e_2<Any?> {
      // Only the DataResult type is checked at run time, and a null value fails the cast to the
      // non-null type. The exception then ends collection of the upstream flow.
      override suspend fun emit(value: Any?) {
        collector.emit(
          value = CacheResult.CacheSuccess(
            isTransient = true,
            isFromCache = true,
            value = value as ResultWrapper.DataResult<StoryEntity>
          )
        )
      }
    })
  }
}
