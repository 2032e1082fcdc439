package app.flow.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A singleton [Continuation] that does nothing on resume.
 */
internal object EmptyContinuation : Continuation<Any?> {

    override val context: CoroutineContext
        get() = EmptyCoroutineContext

    /**
     * Discards the result, so anything resumed through this continuation is silently dropped.
     */
    override fun resumeWith(result: Result<Any?>) {
    }
}
