package errors

import kotlinx.coroutines.flow.MutableSharedFlow

/** Something that hands its errors on to whoever collects [errors]. */
interface ErrorEmitter {
    val errors: MutableSharedFlow<Throwable>
}
