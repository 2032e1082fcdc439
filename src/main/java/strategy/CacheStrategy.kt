package strategy

/** Where a cached request takes its value from. */
enum class CacheStrategy {
    /** The cache only. */
    JUST_CACHE,
    /** The remote source only; its answer is cached. */
    JUST_ASYNC,
    /** The cache when it holds a valid value, else the remote source. */
    CACHE_OR_ASYNC,
    /** The remote source, or the cache when the remote source fails. */
    ASYNC_OR_CACHE,
}
