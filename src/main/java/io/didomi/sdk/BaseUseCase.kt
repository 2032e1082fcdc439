package io.didomi.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal abstract class BaseUseCase<in Param, Type>(private val coroutineDispatcher: CoroutineDispatcher) {
    abstract suspend fun execute(param: Param): OperationResult<Type>

    /**
     * Runs execute on the dispatcher. Any Exception becomes a failure instead of being thrown,
     * unless the calling coroutine has been cancelled.
     */
    suspend operator fun invoke(param: Param): OperationResult<Type> {
        return try {
            withContext(coroutineDispatcher) {
                execute(param)
            }
        } catch (e: Exception) {
            currentCoroutineContext().ensureActive()
            OperationResult.failure(e)
        }
    }
}
