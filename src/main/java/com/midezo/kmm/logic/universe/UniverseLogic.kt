package com.midezo.kmm.logic.universe

import fr.priralin.kmm.core.cache.CacheStore

/**
 * The universe logic of another version, over the cache and its favourites service. Only
 * LazyFactory's last kind builds one, and nothing builds that LazyFactory.
 */
class UniverseLogic(@JvmField val cacheStore: CacheStore, @JvmField val favorites: Any?)
