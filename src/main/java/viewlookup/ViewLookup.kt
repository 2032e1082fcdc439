package viewlookup

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewLookup {
    /** The descendant of [root] with [id], or null. */
    fun findChildById(id: Int, root: View): View? = ViewBindings.findChildViewById(root, id)
}
