/*
 * Groups a cache store, a shared-preferences storage and a story data source into one holder of
 * three read-only properties.
 */
package com.midezo.kmm.logic.story

import app.story.StoryDataSource
import fr.priralin.kmm.core.cache.CacheStore as CacheManager
import fr.priralin.kmm.core.storage.SharedPrefsStorage as PreferenceStore

class StoryDependencies(
    val cacheManager: CacheManager,
    val preferenceStorage: PreferenceStore,
    val storyDataSource: StoryDataSource
)
