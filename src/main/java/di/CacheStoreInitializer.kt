/*
 * Returns Kit's cache store when kind is 2; any other kind throws IllegalArgumentException.
 */
package di

import kit.Kit

/** The initializer of ServiceLocator.cacheLazy (kind 2). */
class CacheStoreInitializer(private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        2 -> Kit.get().cacheStore
        else -> throw IllegalArgumentException("Unknown kind: $kind")
    }
}
