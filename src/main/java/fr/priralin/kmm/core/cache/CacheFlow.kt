package fr.priralin.kmm.core.cache

import kotlinx.coroutines.flow.Flow
import strategy.CacheStrategy

/** The answers of a cached request, with the strategy they were read with. */
class CacheFlow<out T>(private val flow: Flow<CacheResult<T>>, val strategy: CacheStrategy) : Flow<CacheResult<T>> by flow
