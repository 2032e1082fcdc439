/*
 * Replaces the cached topic preference list with one built from the given id-to-favorite pairs,
 * taking each topic object from the list already cached, then emits true to the collector.
 */
package com.midezo.kmm.logic.topic

import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.ListSerializer

private const val KEY_TOPIC_PREFS = "LPK_DATA_TopicManager.KEY_TOPIC_PREFS"

suspend fun FlowCollector<Boolean>.editTopicPreferences(topicManager: TopicManager, preferences: List<Pair<String, Boolean>>) {
    // The written list holds only the given pairs, in their order: cached topics missing from
    // preferences are dropped, duplicate ids yield duplicate entries, and an empty preferences
    // list stores an empty list.
    topicManager.cacheManager.get(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), true, null).let { result ->
        result.map { list -> list.map { cacheEntity -> cacheEntity.topic } }.data.let { topics ->
            // Every key must match a cached topic, otherwise first() throws
            preferences.map { (key, favorite) -> topics.first { topic -> topic.id == key }.let { topic -> ZalbeNixEntity(topic, favorite) } }.let { preferenceEntity ->
                ResultWrapper.DataResult.withData(result, preferenceEntity).let { newResult -> topicManager.cacheManager.put(KEY_TOPIC_PREFS, ResultWrapper.DataResult.serializer(ListSerializer(ZalbeNixEntity.serializer())), newResult) }
            }

        }
    }
    // Send true once the preferences have been written
    emit(true)
}
