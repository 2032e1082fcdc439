package com.midezo.kmm.logic.story

import app.story2.StoryDataSource
import fr.priralin.kmm.core.cache.CacheManager
import fr.priralin.kmm.core.storage.PreferenceStore

/**
 * Bundles the cache, preference store and story data source for story logic.
 */
class StoryDependencies(
    val cacheManager: CacheManager,
    val preferenceStorage: PreferenceStore,
    val storyDataSource: StoryDataSource
)
