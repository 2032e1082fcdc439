package app.menu2

import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.onEach

/** [action] is told whether each answer is transient (more comes) or the last one. */
fun <T> CacheFlow<T>.onEachLoading(action: (Boolean) -> Any?): CacheFlow<T> = CacheFlow(onEach { action(it.isTransient) }, strategy)

fun <T> CacheFlow<T>.onEachData(action: (T) -> Any?): CacheFlow<T> = onValue(action)

fun <T> CacheFlow<T>.onEachError(action: (Throwable) -> Any?): CacheFlow<T> = onFailure(action)
