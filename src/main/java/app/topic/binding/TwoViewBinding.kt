package app.topic.binding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** A layout of two views under a ConstraintLayout root; [variant] names the layout. */
class TwoViewBinding(
    val rootView: ConstraintLayout,
    val contentView: View,
    val footerView: View,
    val variant: Int,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
