/*
 * Turns a flow of chat data results into a flow of cache successes. Each upstream value is wrapped
 * as it arrives and passed to the collector.
 */
package chat

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.chat.ChatResponseEntity
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatSendFlow(
    private val sharedFlow: Flow<ResultWrapper.DataResult<ChatResponseEntity>>
) : Flow<CacheResult<ResultWrapper.DataResult<ChatResponseEntity>>> {

    override suspend fun collect(collector: FlowCollector<CacheResult<ResultWrapper.DataResult<ChatResponseEntity>>>) {
        sharedFlow.collect { resultWrapper ->
            collector.emit(
                CacheResult.CacheSuccess(
                    false,
                    true,
                    resultWrapper
                )
            )
        }
    }
}
