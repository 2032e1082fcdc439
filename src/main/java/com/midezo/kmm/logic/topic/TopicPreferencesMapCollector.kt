/*
 * Forwards each data result after replacing every LOCALE topic with the manager's favorite city;
 * other entries and the favorite flags pass through unchanged, and the result keeps its other
 * fields.
 */
package com.midezo.kmm.logic.topic

import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector
import app.logging.LoggerProvider

internal class TopicPreferencesMapCollector(
    private val downstream: FlowCollector<ResultWrapper.DataResult<List<ZalbeNixEntity>>>,
    private val topicManager: TopicManager,
) : FlowCollector<ResultWrapper.DataResult<List<ZalbeNixEntity>>> {
    override suspend fun emit(value: ResultWrapper.DataResult<List<ZalbeNixEntity>>) {
        downstream.emit(
            value.copy(
                data = value.data.map { zalbeNix ->
                    if (zalbeNix.topic.type == TopicEntity.Type.LOCALE) {
                        // Looked up once per LOCALE entry on each emission, so two such entries
                        // mean two lookups.
                        var favoriteCity = topicManager.cityManager.getFavoriteCity()
                        if (favoriteCity != null) {
                            LoggerProvider.logger.debug("City favorite found: $favoriteCity")
                            // The city is retyped as LOCALE so the entry keeps its locale type
                            // after the swap.
                            zalbeNix.copy(topic = favoriteCity.copy(type = TopicEntity.Type.LOCALE))
                        } else {
                            // Without a favorite city the original locale topic is kept.
                            zalbeNix
                        }
                    } else {
                        zalbeNix
                    }
                },
            ),
        )
    }
}
