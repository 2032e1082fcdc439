/*
 * Inflates layout fenteno_plan_activity detached and requires its one child frame; a missing child
 * stops inflation with an exception naming the id.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import fr.torrolix.corsematin.R

/** Binding of the plan screen: the frame that holds the paywall's view. */
class FentenoPlanActivityBinding(
    private val rootView: FrameLayout,
    val planActivityFentenoView: FrameLayout,
) : ViewBinding {
    /**
     * Narrowed to FrameLayout, so callers need no cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FentenoPlanActivityBinding {
            val root = inflater.inflate(R.layout.fenteno_plan_activity, null, false) as FrameLayout
            // findChildViewById searches the root's children for the id, and the exception message
            // carries the resource name taken from root.resources.
            val view = ViewBindings.findChildViewById<FrameLayout>(root, R.id.plan_activity_fenteno_view)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.plan_activity_fenteno_view))
            return FentenoPlanActivityBinding(root, view)
        }
    }
}
