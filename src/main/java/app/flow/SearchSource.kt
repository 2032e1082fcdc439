package app.flow

import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Each value of [source] as a fresh answer of a request that is not cached. */
class SearchSource(private val source: Flow<Any?>) : Flow<CacheResult<Any?>> {
    override suspend fun collect(collector: FlowCollector<CacheResult<Any?>>) {
        source.collect { collector.emit(CacheResult.FreshSuccess(false, false, it)) }
    }
}

/** Ends a failed request with its failure as an answer, before the error goes on to the collector. */
class RetryPolicy : suspend (FlowCollector<CacheResult<Any?>>, Throwable?) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CacheResult<Any?>>, cause: Throwable?) {
        if (cause != null && cause !is kotlinx.coroutines.CancellationException) collector.emit(CacheResult.CacheFailure(false, false, cause))
    }
}
