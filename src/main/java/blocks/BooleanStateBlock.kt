package blocks

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** Sets [state] to [value] on the scope it is launched in (AudioStateCallback kind 1, on the main thread). */
class BooleanStateBlock(private val value: Boolean, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.value = value
    }

    companion object {
        val state = MutableStateFlow(false)
    }
}
