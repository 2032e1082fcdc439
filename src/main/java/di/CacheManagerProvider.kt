package di

import fr.priralin.kmm.core.cache.CacheStore

/** Another version's holder of the cache (ValueSupplier kind 2 reads it); nothing creates it. */
interface CacheManagerProvider {
    val cacheManager: CacheStore
}
