package repositories

import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach

/**
 * The answers of one repository call, each a result or the error that ended it. [onSuccess] and
 * [onError] run their action on the answers of their kind as they pass.
 */
class ResultFlow<T>(private val source: Flow<Result<ResultWrapper.DataResult<T>>>) : Flow<Result<ResultWrapper.DataResult<T>>> {
    override suspend fun collect(collector: FlowCollector<Result<ResultWrapper.DataResult<T>>>) = source.collect(collector)

    fun onSuccess(action: suspend (ResultWrapper.DataResult<T>) -> Unit): ResultFlow<T> =
        ResultFlow(source.onEach { result -> result.getOrNull()?.let { action(it) } })

    fun onError(action: suspend (Throwable) -> Unit): ResultFlow<T> =
        ResultFlow(source.onEach { result -> result.exceptionOrNull()?.let { action(it) } })
}
