package binding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Binding of a screen whose root is a ConstraintLayout; [variant] tells which layout it wraps.
 */
class TopicsBinding(private val rootView: ConstraintLayout, val variant: Int) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
