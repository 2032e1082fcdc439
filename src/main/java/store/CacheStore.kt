package store

/** Another version's store over the cache (ValueSupplier kind 2 builds it); only its constructor is called. */
class CacheStore(val cacheManager: fr.priralin.kmm.core.cache.CacheStore)
