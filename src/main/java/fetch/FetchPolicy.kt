package fetch

/** Where a request takes its value from: the cache strategy under the name the auth flows use. */
typealias FetchPolicy = strategy.CacheStrategy
