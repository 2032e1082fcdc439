package fr.priralin.kmm.core.cache

/**
 * One answer of a cached request. [isFromCache]: the value was read from the cache;
 * [isTransient]: another answer follows.
 */
sealed class CacheResult<out T> {
    abstract val isFromCache: Boolean
    abstract val isTransient: Boolean

    /** A value the remote source has just answered. */
    val isFresh: Boolean get() = this is FreshSuccess

    /** @throws Throwable the cause of a failure. */
    fun value(): T = when (this) {
        is CacheSuccess -> value
        is FreshSuccess -> value
        is CacheFailure -> throw cause
    }

    data class CacheSuccess<out T>(override val isTransient: Boolean, override val isFromCache: Boolean, val value: T) : CacheResult<T>()

    data class FreshSuccess<out T>(override val isTransient: Boolean, override val isFromCache: Boolean, val value: T) : CacheResult<T>()

    data class CacheFailure(override val isFromCache: Boolean, override val isTransient: Boolean, val cause: Throwable) : CacheResult<Nothing>()
}
