/*
 * Wraps the separator block's ConstraintLayout root; it has no child fields, so getRoot is its
 * only member.
 */
package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_separator layout. */
class SeparatorBinding(
    private val rootView: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
