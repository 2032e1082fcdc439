/*
 * Wraps each value or error of a cache-aware flow with two flags, fromCache and
 * lastResultExpected, so collectors can tell cached results from fresh ones. Success and Failure
 * are the only subclasses, so the when checks need no else branch. mapToCachableResult builds such
 * a flow, and getOrThrow unwraps a result again.
 */
package fr.priralin.kmm.core.cache

import cache.flow.MappedCachableFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

sealed class CachableResultWrapper<out T>(open val fromCache: Boolean, open val lastResultExpected: Boolean) {
    val isSuccess by lazy { this is Success }

    val isFailure by lazy { this is Failure }


    fun getOrThrow(): T = when (this) {
        is Success -> this.data
        is Failure -> throw this.throwable
    }

    data class Success<out T>(override val fromCache: Boolean, override val lastResultExpected: Boolean, val data: T): CachableResultWrapper<T>(fromCache, lastResultExpected)

    data class Failure(override val fromCache: Boolean, override val lastResultExpected: Boolean, val throwable: Throwable): CachableResultWrapper<Nothing>(fromCache, lastResultExpected)


    companion object {
        /**
         * An exception thrown upstream is not rethrown: it becomes one last Failure, not from
         * cache, and the flow then completes.
         */
        fun <T> mapToCachableResult(flow: Flow<T>): Flow<CachableResultWrapper<T>> {
            return MappedCachableFlow(flow)
                .catch { error ->
                    emit(error.failure(fromCache = false, lastResultExpected = true))
                }
        }

        fun Throwable.failure(fromCache: Boolean, lastResultExpected: Boolean): Failure =
            Failure(fromCache, lastResultExpected, this)
    }
}
