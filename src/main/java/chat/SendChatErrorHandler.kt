/*
 * Emits a throwable to the collector as a cache failure, so the error reaches downstream as a
 * value.
 */
package chat

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.FlowCollector

class SendChatErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<CacheResult<Any>>,
        throwable: Throwable
    ) {
        collector.emit(CacheResult.CacheFailure(
            false,
            true,
            throwable
        ))
    }
}
