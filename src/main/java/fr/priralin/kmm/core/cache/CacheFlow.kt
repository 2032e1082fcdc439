package fr.priralin.kmm.core.cache

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import strategy.CacheStrategy

/** The answers of a cached request, with the strategy they were read with. */
class CacheFlow<out T>(private val flow: Flow<CacheResult<T>>, val strategy: CacheStrategy) : Flow<CacheResult<T>> by flow {

    /** [action] gets the cause of each failure, answered or thrown; a thrown one ends the flow. */
    fun onFailure(action: (Throwable) -> Any?): CacheFlow<T> = CacheFlow(
        flow.onEach { if (it is CacheResult.CacheFailure) action(it.cause) }
            .catch { if (it is CancellationException) throw it else action(it) },
        strategy,
    )

    /** [action] gets true when the request starts and false when it ends. */
    fun onLoading(action: (Boolean) -> Any?): CacheFlow<T> = CacheFlow(
        flow.onStart { action(true) }.onCompletion { action(false) },
        strategy,
    )

    /** [action] gets each value answered. */
    fun onValue(action: (T) -> Any?): CacheFlow<T> = CacheFlow(
        flow.onEach { if (it !is CacheResult.CacheFailure) action(it.value()) },
        strategy,
    )
}
