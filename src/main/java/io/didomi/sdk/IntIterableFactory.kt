/*
 * Wraps a Kotlin set of integers as the consent library's IntIterable so it can be passed where
 * that type is expected. The iterable keeps its own copy of the set, and each intIterator call
 * walks a fresh list copy of it.
 */
package io.didomi.sdk

import com.iabtcf.utils.IntIterable
import com.iabtcf.utils.IntIterator

internal object IntIterableFactory {
    fun toIntIterable(intSet: Set<Int>): IntIterable {
        return SetIntIterable(intSet)
    }

    class SetIntIterable(intSet: Set<Int>) : IntIterable() {
        private val set = intSet.toSet()

        override fun contains(element: Int) = set.contains(element)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Equality compares element sets, so any IntIterable holding the same values matches
            // regardless of order.
            if (other !is IntIterable) return false
            return set == other.toSet()
        }

        override fun hashCode(): Int {
            return set.hashCode()
        }

        override fun intIterator() = SetIntIterator(set)
    }

    class SetIntIterator(intSet: Set<Int>) : IntIterator {
        private val iterator = intSet.toMutableList().iterator()

        override fun hasNext() = iterator.hasNext()
        override fun nextInt() = iterator.next()
        override fun remove() = iterator.remove()
        override fun next() = iterator.next()
    }
}
