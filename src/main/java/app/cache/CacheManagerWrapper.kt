package app.cache

import fr.priralin.kmm.core.cache.CacheStore

/** Another version's wrapper of the cache (SwitchActionFunction kind 1 builds it); only its constructor is called. */
class CacheManagerWrapper(val cacheManager: CacheStore)
