package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * A no-op [FlowCollector] that ignores everything it receives.
 */
internal object NoOpCollector : FlowCollector<Any?> {

    /**
     * Drops every value, so collecting runs the upstream only for its side effects.
     */
    override suspend fun emit(value: Any?) {
    }
}
