package com.midezo.kmm.logic.universe

import com.midezo.kmm.data.universe.UniverseDataSource
import fr.priralin.kmm.core.cache.CacheManager

/**
 * Holds the cache manager and universe data source as private properties only.
 */
class UniverseManager(
    private val cacheManager: CacheManager,
    private val universeDataSource: UniverseDataSource) {

    
}
