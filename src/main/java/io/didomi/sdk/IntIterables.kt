/*
 * Adapts a Kotlin List<Int> to the IAB TCF IntIterable type. contains queries the list directly,
 * while each intIterator call builds a new iterator over a fresh copy of the list.
 */
package io.didomi.sdk

import com.iabtcf.utils.IntIterable
import com.iabtcf.utils.IntIterator

internal fun List<Int>.toIntIterable(): IntIterable {
    val intIterable = this
    val intIterator = { object : IntIterator {
        /**
         * Because this iterates a copy, remove changes only that copy and never the source list.
         */
        private val delegate = intIterable.toMutableList().iterator()

        override fun hasNext(): Boolean {
            return delegate.hasNext()
        }

        override fun nextInt(): Int {
            return delegate.next()
        }

        override fun remove() {
            delegate.remove()
        }

        override fun next(): Int {
            return delegate.next()
        }
    } }
    return object : IntIterable() {
        override fun contains(element: Int): Boolean {
            return intIterable.contains(element)
        }

        override fun intIterator(): IntIterator {
            return intIterator.invoke()
        }
    }
}
