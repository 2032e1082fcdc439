package fr.priralin.kmm.core.cache

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.KSerializer
import strategy.CacheStrategy

/**
 * A request for the value stored under [key], answered from the cache and/or by [fetcher] as
 * [cacheStrategy] says; what the fetcher answers is cached. With [preferCache], a cached value is
 * sent first (transient) while the remote source answers.
 */
class CacheRequestBuilder(private val store: CacheStore, private val key: String) {
    var fetcher: (suspend () -> Any?)? = null
    var cacheStrategy: CacheStrategy = CacheStrategy.CACHE_OR_ASYNC
    var preferCache: Boolean = false
    /** Age in milliseconds from which a cached value no longer answers CACHE_OR_ASYNC; null: never. */
    var cacheTtl: Long? = null
    private var serializer: KSerializer<Any?>? = null

    @Suppress("UNCHECKED_CAST")
    fun withSerializer(serializer: KSerializer<*>) {
        this.serializer = serializer as KSerializer<Any?>
    }

    /** A failure (remote error, or no cache where only the cache may answer) ends the flow with its exception. */
    fun build(): Flow<CacheResult<Any?>> {
        val serializer = serializer ?: throw IllegalStateException("No serializer for $key")
        val fetcher = fetcher
        return flow {
            val cached = try {
                CacheResult.CacheSuccess(false, true, store.get(key, serializer, true, null))
            } catch (e: CacheException) {
                null
            }
            val outdated = cached != null && cacheTtl != null && try {
                store.get(key, serializer, false, cacheTtl)
                false
            } catch (e: CacheException.OutdatedCache) {
                true
            }
            if (cacheStrategy == CacheStrategy.JUST_CACHE || (cacheStrategy == CacheStrategy.CACHE_OR_ASYNC && cached != null && !outdated)) {
                emit(cached ?: throw CacheException.NoCacheFound(key))
                return@flow
            }
            if (fetcher == null) throw IllegalStateException("No fetcher for $key")
            if (preferCache && cached != null) emit(cached.copy(isTransient = true))
            val value = try {
                fetcher()
            } catch (e: Exception) {
                if (cacheStrategy == CacheStrategy.ASYNC_OR_CACHE && cached != null) {
                    emit(cached)
                    return@flow
                }
                throw e
            }
            store.put(key, serializer, value)
            emit(CacheResult.FreshSuccess(false, false, value))
        }
    }
}
