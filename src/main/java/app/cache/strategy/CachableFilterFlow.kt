/*
 * Filters a flow of cache results. Each collection wraps the downstream collector in a private
 * collector that forwards, in order, only the results flagged as from the cache or as fresh.
 */
package app.cache.strategy

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachableFilterFlow(
    private val source: Flow<CacheResult<Any?>>
) : Flow<CacheResult<Any?>> {

    /**
     * Only lets through the results coming from the cache or the fresh ones
     */
    override suspend fun collect(collector: FlowCollector<CacheResult<Any?>>) {
        source.collect(CachableFilterCollector(collector))
    }

    private class CachableFilterCollector(
        private val collector: FlowCollector<CacheResult<Any?>>
    ) : FlowCollector<CacheResult<Any?>> {

        override suspend fun emit(value: CacheResult<Any?>) {

            // Results with neither flag are dropped and never buffered.
            if (value.isFromCache || value.isFresh) {
                collector.emit(value)
            }
        }
    }
}
