/*
 * Pushes an error into a shared flow without suspending; the result of tryEmit is ignored, so an
 * error that finds no buffer room is dropped.
 */
package app.menu2

import kotlinx.coroutines.flow.MutableSharedFlow

class TryEmitRef(private val receiver: MutableSharedFlow<Any?>) : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        receiver.tryEmit(p1)
    }
}
