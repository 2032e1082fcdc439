/*
 * Gives Java callers a static first(); it throws on an empty list.
 */
package collectionutils

object ListUtils {
    @JvmStatic
    fun <T> first(list: List<T>): T = list.first()
}
