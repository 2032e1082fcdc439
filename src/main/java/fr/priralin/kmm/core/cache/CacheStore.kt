package fr.priralin.kmm.core.cache

import java.io.File
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import time.clock

/**
 * A JSON cache in files, one per key, each stamped with the time it was written. An entry is
 * outdated once its age reaches the ttl the reader asks for.
 */
class CacheStore(private val directory: File, json: Json) {
    /** CacheWrapper's cachedDate defaults to "now": it must be written, or it reads back as the read time. */
    private val json = Json(json) { encodeDefaults = true }

    /** Each run of non-word characters of the key becomes one underscore, e.g. "a/b" -> "a_b". */
    private fun fileOf(key: String) = File(directory, key.replace("\\W+".toRegex(), "_"))

    /**
     * @param ignoreTtl true to return the entry whatever its age.
     * @param ttl the age in milliseconds from which the entry is outdated; null never expires.
     * @throws CacheException.NoCacheFound when nothing is stored under the key or it cannot be read.
     * @throws CacheException.OutdatedCache when the entry is too old.
     */
    fun <T> get(key: String, serializer: KSerializer<T>, ignoreTtl: Boolean, ttl: Long?): T {
        val file = fileOf(key)
        val wrapper = try {
            json.decodeFromString(CacheWrapper.serializer(serializer), file.readText())
        } catch (t: Throwable) {
            throw CacheException.NoCacheFound(key)
        }
        if (!ignoreTtl && ttl != null && clock().currentTimeMillis() >= wrapper.cachedDate + ttl) {
            throw CacheException.OutdatedCache(key)
        }
        return wrapper.data
    }

    /** A request for the value under [key], answered from this cache and/or a remote source. */
    fun builder(key: String) = CacheRequestBuilder(this, key)

    /** Stores [input] under the key, stamped now; null removes the entry. */
    fun <T> put(key: String, serializer: KSerializer<T>, input: T?) {
        val file = fileOf(key)
        if (input == null) {
            file.delete()
            return
        }
        directory.mkdirs()
        file.writeText(json.encodeToString(CacheWrapper.serializer(serializer), CacheWrapper(input, clock().currentTimeMillis())))
    }
}
