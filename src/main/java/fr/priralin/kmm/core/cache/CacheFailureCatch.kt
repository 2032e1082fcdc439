package fr.priralin.kmm.core.cache

import kotlinx.coroutines.flow.FlowCollector

/**
 * The catch step of a request flow (built as `CacheFailureCatch(3, null)`): the request's failure
 * becomes the flow's last answer, a CacheFailure, instead of ending the flow with the exception.
 */
class CacheFailureCatch(arity: Int, completion: Any?) : suspend (FlowCollector<CacheResult<Any?>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CacheResult<Any?>>, cause: Throwable) {
        collector.emit(CacheResult.CacheFailure(false, false, cause))
    }
}
