package app.cache.strategy

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// ==================== MAP CACHED FLOW COLLECTION ========================

internal class CachableMapFlow(
    private val source: Flow<Any?>
) : Flow<CacheResult<Any?>> {

    /**
     * Wraps each raw value emitted by the source into a fresh cache result
     */
    override suspend fun collect(collector: FlowCollector<CacheResult<Any?>>) {
        source.collect(CachableMapCollector(collector))
    }

    private class CachableMapCollector(
        private val collector: FlowCollector<CacheResult<Any?>>
    ) : FlowCollector<Any?> {

        /**
         * Every value, null included, is wrapped the same way: a FreshSuccess built with the fixed
         * flags false and true, whatever the source produced.
         */
        override suspend fun emit(value: Any?) {
            collector.emit(
                CacheResult.FreshSuccess(false, true, value)
            )
        }
    }
}
