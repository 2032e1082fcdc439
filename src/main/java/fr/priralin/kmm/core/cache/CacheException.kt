/*
 * Errors that fetchCacheData throws when no entry exists for a key or when the entry's TTL has
 * passed.
 */
package fr.priralin.kmm.core.cache

sealed class CacheException(message: String) : Throwable(message) {
    class NoCacheFound(key: String): CacheException("No cache found for key $key")
    class OutdatedCache(key: String): CacheException("Outdated cache for key $key")
}
