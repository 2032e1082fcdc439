/*
 * Iterates a view group's direct children by index, reading childCount afresh on each hasNext.
 */
package app.view.traversal

import android.view.View
import android.view.ViewGroup

class ChildViewIterator(val group: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean {
        return index < group.childCount
    }

    override fun next(): View {
        val index = index
        this.index++
        val view = group.getChildAt(index) ?: throw IndexOutOfBoundsException()
        return view
    }

    /**
     * Stepping the index back makes it point at the removed child's slot, which the following
     * child then fills, so no child is skipped.
     */
    override fun remove() {
        index--
        group.removeViewAt(index)
    }
}
