/*
 * Hands each emitted value to delegate.x together with the suspended caller's continuation.
 */
package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import rd.w_2
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A [FlowCollector] that hands each emitted value to [delegate].
 */
internal class FlowCollectorWrapper<T>(
    private val delegate: w_2,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Whatever x returns decides whether emit suspends or completes at once.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            delegate.x(continuation, value)
        }
    }
}
