/*
 * Adapts the topic preference stream into cache results: collecting it collects the source with a
 * ResultWrapCollector, which forwards each data result wrapped as a cache success.
 */
package com.midezo.kmm.logic.topic

import fr.priralin.kmm.core.cache.CacheResult
import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ResultFlow(
    private val source: TopicPreferencesFlow,
) : Flow<CacheResult<ResultWrapper.DataResult<List<ZalbeNixEntity>>>> {
    override suspend fun collect(collector: FlowCollector<CacheResult<ResultWrapper.DataResult<List<ZalbeNixEntity>>>>) {
        source.collect(ResultWrapCollector(collector))
    }
}
