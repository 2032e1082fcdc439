/*
 * Turns a flow of cache results into a flow of bare values by wrapping each downstream collector
 * in a private one that unwraps every result.
 */
package app.cache.strategy

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedValueFlow(
    private val source: Flow<CacheResult<Any?>>
) : Flow<Any?> {

    /**
     * Unwraps the value held by each cache result
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(CachedValueCollector(collector))
    }

    private class CachedValueCollector(
        private val collector: FlowCollector<Any?>
    ) : FlowCollector<CacheResult<Any?>> {

        override suspend fun emit(value: CacheResult<Any?>) {
            // Every result yields exactly one emission, in order, whatever value() returns.
            collector.emit(value.value())
        }
    }
}
