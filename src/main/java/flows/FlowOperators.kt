package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

/** The steps the request flows are built from. */
object FlowOperators {
    /** Each value of [flow] passes through [transform]. */
    fun <T, R> wrap(transform: suspend (T) -> R, flow: Flow<T>): Flow<R> = flow.map(transform)

    /** Runs [flow] to its end, for the work its steps do. */
    suspend fun collectFlow(flow: Flow<*>) = flow.collect()
}

/** Collects the flow for its side effects, until it ends or the caller is cancelled. */
suspend fun Flow<*>.consume() = collect()
