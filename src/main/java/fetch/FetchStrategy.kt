package fetch

/** Where a repository takes a value from. */
enum class FetchStrategy {
    /** The cached value first, when there is one, then the service's answer. */
    CACHE_THEN_ASYNC,
    /** The service's answer; the cached value only when the service fails. */
    ASYNC_OR_CACHE,
}
