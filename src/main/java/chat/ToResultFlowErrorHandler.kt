/*
 * Reports a throwable by emitting it as a cache failure, using the same false and true flags that
 * the chat success results carry.
 */
package chat

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.FlowCollector

class ToResultFlowErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<CacheResult<Any>>, throwable: Throwable) {
        collector.emit(
            CacheResult.CacheFailure(
                false,
                true,
                throwable
            )
        )
    }
}
