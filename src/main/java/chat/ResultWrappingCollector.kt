/*
 * A collector that wraps every value emitted into it as a cache success before forwarding it
 * downstream.
 */
package chat

import com.midezo.kmm.logic.ResultWrapper
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.FlowCollector

class ResultWrappingCollector<T>(private val collector: FlowCollector<Any?>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A value that is not a ResultWrapper fails with a ClassCastException.
        val wrapper = value as ResultWrapper
        collector.emit(
            CacheResult.CacheSuccess(
                false,
                true,
                wrapper
            )
        )
    }
}
