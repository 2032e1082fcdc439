/*
 * Maps a view group to an iterator over its children and any other view to null; shared is one
 * reusable instance.
 */
package app.view.traversal

import android.view.View
import android.view.ViewGroup

class ViewChildrenMapper : (View) -> ChildViewIterator? {
    override fun invoke(view: View): ChildViewIterator? {
        return (view as? ViewGroup)?.let(::ChildViewIterator)
    }

    companion object {
        val shared = ViewChildrenMapper()
    }
}
