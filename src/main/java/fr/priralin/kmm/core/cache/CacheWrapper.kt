/*
 * Pairs cached data with its write time in milliseconds, which the TTL check reads.
 */
package fr.priralin.kmm.core.cache

import kotlinx.serialization.Serializable
import time.clock

@Serializable
data class CacheWrapper<out T>(
    val data: T,
    val cachedDate: Long = clock().currentTimeMillis()
)
