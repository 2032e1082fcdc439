/*
 * Stores serialized values in file storage under keys scoped to the current user and reads them
 * back with an optional age limit. Each write wraps the value in CacheWrapper with its write time,
 * and each read decodes that wrapper and compares the time to the TTL. Request is a builder that
 * picks a strategy object from CoreModule by CachePolicy and wraps the flow that strategy returns
 * in ResultFlow.
 */
package fr.priralin.kmm.core.cache

import app.core.CoreModule
import fr.priralin.kmm.core.storage.FileStorage
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import logging.Logger
import session.SessionManager
import app.cache.strategy.CachePolicy
import time.clock

class CacheManager (
    private val storage: FileStorage,
    private val json: Json,
    private val sessionManager: SessionManager
) {

    /**
     * Prefixes the stored user id, or nosession, then turns each run of non-word characters into
     * one underscore: user 42 and key a/b.c give 42_a_b_c.
     */
    private fun buildKey(key: String) : String =
        (sessionManager.preferences.getString("KEY_USER_ID") ?: "nosession")
            .plus("_")
            .plus(key)
            .replace("\\W+".toRegex(), "_")

    suspend fun <T> fetchCacheData(
        key: String,
        serializer: KSerializer<T>,
        ignoreTtl: Boolean,
        cacheTtl: Long?
    ): T {
        val buildKey = buildKey(key)
        Logger.debug("Looking in cache for $buildKey with ttl $cacheTtl")
        // A read error is logged and handled like a missing file, so both cases end in
        // NoCacheFound.
        val cacheData = try { storage.read(buildKey) } catch (t: Throwable) {
            Logger.warn("Fail to read from storage", t)
            null
        } ?: throw CacheException.NoCacheFound(buildKey)
        val wrapper = json.decodeFromString(CacheWrapper.serializer(serializer), cacheData)
        // The entry expires once now reaches cachedDate plus the TTL: written at 1000 with a TTL
        // of 500, a read at 1500 throws. A null TTL or ignoreTtl skips the check.
        if (cacheTtl != null && !ignoreTtl && clock().currentTimeMillis() >= wrapper.cachedDate + cacheTtl) {
            Logger.info("Cache was not found or invalid for $buildKey")
            throw CacheException.OutdatedCache(buildKey)
        } else {
            Logger.info("Cache was found and considered valid for $buildKey")
            return wrapper.data
        }
    }

    suspend fun clearCache(key: String) {
        val cacheKey = buildKey(key)
        // Matching is by substring, so files whose names contain this built key inside a longer
        // name are deleted too; delete errors are ignored.
        storage.listFiles()?.filter { it.name.contains(cacheKey) }?.forEach {
            try { it.delete() } catch (t: Throwable) { }
        }
    }

    suspend fun <T : Any> writeCacheData (
        key: String,
        value: T?,
        serializer: KSerializer<T>
    ) {
        val buildKey = buildKey(key)
        if (value != null) {
            val wrapper = CacheWrapper(value, clock().currentTimeMillis())
            val content = json.encodeToString(CacheWrapper.serializer(serializer), wrapper)
            try {
                storage.write(buildKey, content)
            } catch (t: Throwable) {
                Logger.error("Fail to write in storage", t)
            }
        } else {
            // Delete all cache that is **like** key
            clearCache(key)
        }
    }

    companion object {
        fun <T> request(key: String) = Request<T>(key)
    }

    class Request<T> (val key: String) {
        lateinit var serializer: KSerializer<T>
        var fetcher: (suspend () -> T?)? = null
        var strategy: CachePolicy = CachePolicy.CACHE_OR_ASYNC
        var cacheTtl: Long? = null
        var returnStale: Boolean = false

        /**
         * serializer and fetcher must be set first: an unset lateinit throws, and a null fetcher
         * fails the !! check.
         */
        fun build() : ResultFlow<T> {
            val strategyImpl = when(strategy) {
                CachePolicy.CACHE_OR_ASYNC -> CoreModule.get().http.value
                CachePolicy.CACHE_OR_NULL -> CoreModule.get().service.value
                CachePolicy.NO_CACHE -> CoreModule.get().restCore.value
                CachePolicy.DISCOVERY -> CoreModule.get().discovery.value
                CachePolicy.API_THEN_CACHE -> CoreModule.get().api.value
                CachePolicy.API_CLIENT -> CoreModule.get().apiClient.value
            }
            return ResultFlow.create(strategyImpl.applyCacheAwareStrategy(
                fetcher!!,
                key,
                serializer,
                cacheTtl,
                returnStale
            ), strategy)
        }
    }
}
