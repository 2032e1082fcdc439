/*
 * Yields the root, then, for a view group, every descendant in depth-first pre-order.
 */
package app.view.traversal

import android.view.View
import android.view.ViewGroup

class AllViewsCoroutine(val root: View) {
    suspend fun SequenceScope<View>.collect() {
        yield(root)
        if (root is ViewGroup) {
            yieldAll(RecursiveViewIterator<View>(ChildViewIterator(root), ViewChildrenMapper.shared))
        }
    }
}
