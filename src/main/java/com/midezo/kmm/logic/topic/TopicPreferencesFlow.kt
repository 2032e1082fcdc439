/*
 * Maps the topic preference stream: collecting it collects the source through a
 * TopicPreferencesMapCollector bound to the given manager, so locale topics are replaced on every
 * emission.
 */
package com.midezo.kmm.logic.topic

import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class TopicPreferencesFlow(
    private val source: Flow<ResultWrapper.DataResult<List<ZalbeNixEntity>>>,
    private val topicManager: TopicManager,
) : Flow<ResultWrapper.DataResult<List<ZalbeNixEntity>>> {
    override suspend fun collect(collector: FlowCollector<ResultWrapper.DataResult<List<ZalbeNixEntity>>>) {
        source.collect(TopicPreferencesMapCollector(collector, topicManager))
    }
}
