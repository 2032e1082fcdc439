package stories

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.story.StoryEntity
import fr.priralin.kmm.core.cache.CacheResult
import sd.M_2
import sd.d_2
import sd.e_2

internal class ResultFlowAdapter(private val upstream: M_2) : d_2<CacheResult<ResultWrapper.DataResult<StoryEntity>>>
{
  override suspend fun b(collector: e_2<CacheResult<ResultWrapper.DataResult<StoryEntity>>>) {
    // Each upstream value becomes a success flagged as both remote and cached; a value that is not
    // a DataResult fails at the cast.
    upstream.b(object : e_2<Any?> {
      override suspend fun emit(value: Any?) {
        collector.emit(
          value = CacheResult.CacheSuccess(
            fromRemote = true,
            fromCache = true,
            wrapped = value as ResultWrapper.DataResult<StoryEntity>
          )
        )
      }
    })
  }
}
