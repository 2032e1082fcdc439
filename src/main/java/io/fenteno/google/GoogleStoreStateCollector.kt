/*
 * Forwards every State a flow emits to the store's onStateChanged, one at a time in order.
 */
package io.fenteno.google

import io.fenteno.ext.State
import kotlinx.coroutines.flow.FlowCollector

internal class GoogleStoreStateCollector(
    private val store : GoogleStore
) : FlowCollector<State> {
    override suspend fun emit(value: State) {
        store.onStateChanged(value)
    }
}
