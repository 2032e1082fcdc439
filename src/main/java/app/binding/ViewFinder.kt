package app.binding

import android.view.View
import androidx.viewbinding.ViewBindings

/** Finds the views that a binding holds. */
object ViewFinder {
    /** The view with [id] in [root]'s tree (root included), or null. */
    fun <T : View> findById(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

    /** The same lookup, untyped: callers cast. */
    fun findChildViewById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)

    fun findChildById(id: Int, root: View): View? = findChildViewById(id, root)
}
