/*
 * Forwards each data result downstream as a cache success, suspending until the downstream
 * collector has taken it; no values are filtered or altered.
 */
package com.midezo.kmm.logic.topic

import fr.priralin.kmm.core.cache.CacheResult
import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector

internal class ResultWrapCollector(
    private val downstream: FlowCollector<CacheResult<ResultWrapper.DataResult<List<ZalbeNixEntity>>>>,
) : FlowCollector<ResultWrapper.DataResult<List<ZalbeNixEntity>>> {
    override suspend fun emit(value: ResultWrapper.DataResult<List<ZalbeNixEntity>>) {
        // Both flags are always true, even for values fetched from the network.
        downstream.emit(
            CacheResult.CacheSuccess(
                isTransient = true,
                isFromCache = true,
                value = value,
            ),
        )
    }
}
