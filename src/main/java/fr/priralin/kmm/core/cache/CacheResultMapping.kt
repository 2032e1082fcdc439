/*
 * Transforms Success data and keeps both flags; a Failure, typed Nothing, passes through unchanged
 * as any R.
 */
package fr.priralin.kmm.core.cache

fun<T, R> CachableResultWrapper<T>.mapResult(transform: (T) -> R) : CachableResultWrapper<R> {
    return when(this) {
        is CachableResultWrapper.Failure -> this
        is CachableResultWrapper.Success -> CachableResultWrapper.Success(fromCache, lastResultExpected, transform(data))
    }
}
