package app.views

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewLookup {
    /** The descendant of [root] with [id], or null. */
    fun <T : View> findChildViewById(id: Int, root: View): T? = ViewBindings.findChildViewById(root, id)

    fun findChildById(id: Int, root: View): View? = findChildViewById(id, root)
}
