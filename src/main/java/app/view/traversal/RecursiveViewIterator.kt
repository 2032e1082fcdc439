/*
 * Flattens nested child iterators into one depth-first pre-order walk. After returning an element
 * whose child iterator is non-empty, it descends into that iterator and keeps the ancestors on a
 * stack.
 */
package app.view.traversal

import android.view.View

class RecursiveViewIterator<T>(
    current: ChildViewIterator,
    val transform: ViewChildrenMapper,
) : Iterator<T> {
    val stack = ArrayList<Iterator<T>>()

    @Suppress("UNCHECKED_CAST")
    var current: Iterator<T> = current as Iterator<T>

    override fun hasNext(): Boolean {
        return current.hasNext()
    }

    override fun next(): T {
        val next = current.next()
        val subIterator = transform.invoke(next as View) as Iterator<T>?
        if (subIterator != null && subIterator.hasNext()) {
            stack.add(current)
            current = subIterator
        } else {
            // This can pop several levels at once, for example after the deepest last child, so
            // hasNext on current stays accurate.
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeAt(stack.lastIndex)
            }
        }
        return next
    }
}
