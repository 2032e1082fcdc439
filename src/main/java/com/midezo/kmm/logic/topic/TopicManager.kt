/*
 * Provides the topic preferences stream and edits to it, picking a path by whether a user id is
 * stored in settings. Logged-in users read through a cache builder fed by the profile source;
 * anonymous users merge remote topics with cached preferences by hand. Both paths share one cache
 * key, and each emission then passes through locale-topic replacement and cache-result wrapping.
 */
package com.midezo.kmm.logic.topic

import articles.ArticleDataSource
import app.cache.strategy.CachableFilterFlow
import app.cache.strategy.CachedValueFlow
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.city.CityManager
import fr.priralin.kmm.core.cache.CacheFlow
import fr.priralin.kmm.core.cache.CacheResult
import fr.priralin.kmm.core.cache.CacheStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.builtins.ListSerializer
import app.logging.LoggerProvider
import mappers.DataResultMapper
import session.SessionManager
import strategy.CacheStrategy
import topics.TopicDataSource

class TopicManager(
    internal val cacheManager: CacheStore,
    private val sessionManager: SessionManager,
    val cityManager: CityManager,
    private val topicDataSource: TopicDataSource,
    private val profileDataSource: ArticleDataSource,
) {

    /**
     * The chosen flow goes through TopicPreferencesFlow, then ResultFlow, and any exception thrown
     * upstream ends the stream with one CacheFailure instead of propagating.
     */
    fun getTopicPreferences(strategy: CacheStrategy): CacheFlow<ResultWrapper.DataResult<List<ZalbeNixEntity>>> {
        val serializer = ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer()))

        // A stored user id, of any value, counts as logged in; its absence selects the anonymous
        // branch.
        val flow = if (sessionManager.settings.getStringOrNull("KEY_USER_ID") != null) { // loggedIn
            val builder = cacheManager.builder(KEY_TOPIC_PREFS)
            builder.fetcher = { profileDataSource.getTopicPreferences().toDataResult(DataResultMapper()) }
            builder.cacheStrategy = strategy
            builder.preferCache = true
            builder.withSerializer(serializer)
            @Suppress("UNCHECKED_CAST")
            CachedValueFlow(CachableFilterFlow(builder.build())) as Flow<ResultWrapper.DataResult<List<ZalbeNixEntity>>>
        } else {
            // Anonymous user: remote topics are merged with the locally cached preferences
            flow<ResultWrapper.DataResult<List<ZalbeNixEntity>>> {
                val result = topicDataSource.getTopics().toDataResult(DataResultMapper())
                val cachedTopicsDataResult =
                    runCatching { cacheManager.get(KEY_TOPIC_PREFS, serializer, true, null) }.getOrElse {
                        LoggerProvider.logger.debug("No cache found for topic preferences")
                        ResultWrapper.DataResult.create(emptyList())
                    }
                // Empty remote topics: the cache is emitted as it is and not rewritten.
                if (result.data.isEmpty()) {
                    emit(cachedTopicsDataResult)
                } else if (cachedTopicsDataResult.data.isNotEmpty()) {
                    // Cached entries whose topic id is no longer remote are dropped; for example
                    // remote ids a, b and cached a, c leave only a, and remote b is not added.
                    val topicIds = result.data.map { it.topic.id }
                    val updateCache=cachedTopicsDataResult.copy(
                        data = cachedTopicsDataResult.data.filter { cachedTopic ->
                            topicIds.contains(cachedTopic.topic.id)
                        },
                    )
                    // The stored copy rebuilds each entry from topic and favorite only, while the
                    // emitted updateCache keeps the entries unchanged.
                    cacheManager.put(
                        key = KEY_TOPIC_PREFS,
                        serializer = serializer,
                        input = updateCache.copy(
                            data = updateCache.data
                                .map {
                                    ZalbeNixEntity(
                                        topic = it.topic,
                                        favorite = it.favorite,
                                    )
                                },
                        ),
                    )
                    emit(updateCache)
                } else {
                    // No cached preferences: the remote list is stored, keeping the cached
                    // result's other fields, and then emitted.
                    cacheManager.put(
                        key = KEY_TOPIC_PREFS,
                        serializer = serializer,
                        input = cachedTopicsDataResult.copy(data = result.data),
                    )
                    emit(result)
                }
            }
        }.let { TopicPreferencesFlow(it, this) }.let(::ResultFlow).catch { cause ->
            emit(CacheResult.CacheFailure(isFromCache = true, isTransient = true, cause = cause))
        }
        // The strategy argument only reaches the logged-in builder; the returned flow is always
        // wrapped as JUST_ASYNC.
        return CacheFlow(flow, CacheStrategy.JUST_ASYNC)
    }

    /**
     * Saves the favourite topics, as topic id and favourite pairs, and sends true once written. With
     * a stored user id the user service keeps them and its answer replaces the cached preferences;
     * without an account they are kept only in the cache.
     */
    fun editTopicPreferences(preferences: List<Pair<String, Boolean>>): Flow<Boolean> = flow {
        if (sessionManager.settings.getStringOrNull("KEY_USER_ID") != null) {
            val result = profileDataSource.editTopicPreferences(preferences).toDataResult(DataResultMapper())
            // The service's answer overwrites the cache without merging with what was stored.
            cacheManager.put(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), result)
            emit(true)
        } else {
            editTopicPreferences(this@TopicManager, preferences)
        }
    }

    private companion object {
        /**
         * Shared by the logged-in builder and the anonymous get and put calls, so both modes read
         * and write one entry.
         */
        const val KEY_TOPIC_PREFS = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"
    }

}
