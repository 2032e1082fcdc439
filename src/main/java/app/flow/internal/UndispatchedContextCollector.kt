/*
 * Emits each value to the wrapped collector inside a fixed context: the thread-context state is
 * computed once at construction, and each emit passes the value, that state, emitRef and the
 * caller's continuation to Wc.b_2.g.
 */
package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import ud.x_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class UndispatchedContextCollector<T>(
    private val delegate: FlowCollector<T>,
    private val context: CoroutineContext,
) : FlowCollector<T> {

    private val threadContextState = x_2.b(context)
    /**
     * Stored as a field, so every emit reuses one function object.
     */
    private val emitRef: suspend (T) -> Unit = { value ->
        delegate.emit(value)
    }

    override suspend fun emit(value: T) {
        // Runs emitRef for the value in the stored context.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            Wc.b_2.g(
                context,
                value,
                threadContextState,
                emitRef as Function2<T, Continuation<Unit>, Any?>,
                continuation,
            )
        }
    }
}
