/*
 * Loads city suggestions through a cache and pushes each loaded value into the view model's
 * queryState. run() sets up a cache builder, wraps the built cache in a CacheFlow, and attaches a
 * failure handler and a value handler. It then collects until the flow ends, and CityLoadCallback
 * is the value handler.
 */
package app.city

import app.cache.CacheStrategy
import app.data.CitySuggestionsRequest
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.city.CitySuggestionsEntity
import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.collect

class CityLoadTask(private val viewModel: SearchCityViewModel) {
    suspend fun run() {
        val service = viewModel.cityManager.manager
        val serializer = ResultWrapper.DataResult.serializer(com.midezo.kmm.logic.city.CitySuggestionsEntity.Companion.serializer())
        val cache = service.cacheManager.builder("LPK_DATA_CityManager.KEY_CITY_SUGGESTIONS")
        // The fetcher, strategy, preferCache and serializer are all set on the builder before
        // build() is called below.
        cache.fetcher = { CitySuggestionsRequest(service, null)() }
        cache.cacheStrategy = CacheStrategy.ASYNC_OR_CACHE
        cache.preferCache = true
        cache.withSerializer(serializer)
        val proxy = CacheFlow(cache.build(), cache.cacheStrategy)
        // The cast throws ClassCastException for any emitted value that is not a DataResult.
        val result = proxy.onFailure(RequestDispatch(0)).onValue { CityLoadCallback(viewModel)(it as ResultWrapper.DataResult<*>) }
        result.collect()
    }

    class CityLoadCallback(private val viewModel: SearchCityViewModel) : (ResultWrapper.DataResult<*>) -> Unit {
        override fun invoke(result: ResultWrapper.DataResult<*>) {
            val wrapper = result as ResultWrapper.DataResult<CitySuggestionsEntity>
            val data = wrapper.data
            val queryState = viewModel.queryState
            var oldValue: CitySuggestionsEntity?
            do {
                // The loop rereads and retries until compareAndSet succeeds, so the new data
                // replaces whatever value is current at that moment.
                oldValue = queryState.value
            } while (!queryState.compareAndSet(oldValue, data))
        }
    }
}
