package chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import wrappers.CollectorWrapper

/**
 * Each call to collect collects the source again, choosing the collector adapter from mode.
 */
class FlowDispatcher(
    private val source: Flow<Any?>,
    private val mode: Int
) : Flow<Any?> {

    // Mode 0 wraps each value into a cached success result, any other mode delegates to CollectorWrapper.
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (mode) {
            0 -> source.collect(ResultWrappingCollector<Any?>(collector))
            else -> source.collect(CollectorWrapper(collector))
        }
    }
}
