/*
 * Holds a related links block's title and its LinearLayout container under a ConstraintLayout
 * root; the caller finds the views and passes them in.
 */
package databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_related_links layout: a title over the links. */
class RelatedLinksBinding(
    private val rootView: ConstraintLayout,
    val container: LinearLayout,
    val title: TextView,
    private val variant: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
