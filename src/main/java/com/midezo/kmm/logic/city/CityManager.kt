/*
 * Reads the favorite city from preference storage under a fixed key, and sends town searches to
 * the data source. Results are mapped to topic entities, and a missing data payload gives an empty
 * list.
 */
package com.midezo.kmm.logic.city

import cities.CityDataSource

import com.midezo.kmm.logic.topic.TopicEntity

import fr.priralin.kmm.core.cache.CacheStore
import fr.priralin.kmm.core.storage.SharedPrefsStorage

import storage.getSerializable

class CityManager internal constructor(
    val cacheManager: CacheStore,
    private val dataSource: CityDataSource,
    internal val preferenceStorage: SharedPrefsStorage
) {
    companion object {
        /**
         * Storage key for the favorite city; getFavoriteCity reads under it, so whatever stores
         * the favorite must use the same key.
         */
        private const val KEY_CITY_FAVORITE = "CityManager.KEY_CITY_FAVORITE"
    }

    // Reads the favorite city stored in the preferences.
    fun getFavoriteCity(): TopicEntity? {
        return preferenceStorage.getSerializable(KEY_CITY_FAVORITE, TopicEntity.serializer())
    }

    /** The towns matching [query], from the content service. */
    suspend fun fetchCities(query: String): List<TopicEntity> =
        dataSource.searchCities(query).data.orEmpty().map { it.toEntity() }
}
