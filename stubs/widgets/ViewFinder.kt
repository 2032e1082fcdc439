// Stand-in for the Melsadex ad SDK's view helper (widgets.ViewFinder, not in the tree): looks a child
// view up by id, and shows or hides a view.
package widgets

import android.view.View

object ViewFinder {
    fun findChildViewById(id: Int, view: View): View? = view.findViewById(id)

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
