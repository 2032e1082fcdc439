package app.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Lists handed from one screen to the next (for example the articles a feed opens in the reader),
 * kept in memory under a key that travels in the intent, until the receiving screen evicts them.
 */
object CacheRegistry {
    private val lists = ConcurrentHashMap<String, List<*>>()

    fun putList(key: String, list: List<*>) {
        lists[key] = list.toList()
    }

    /** The list under [key], or an empty list once it was evicted (or never put). */
    @Suppress("UNCHECKED_CAST")
    fun <T> getList(key: String): List<T> = (lists[key] as List<T>?).orEmpty()

    fun evict(key: String) {
        lists.remove(key)
    }
}
