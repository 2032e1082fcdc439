/*
 * Holds a related article block's marker, title and subtitle views under its ConstraintLayout
 * root; the caller finds each view and passes it in.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_related_article layout: a related article's title and summary. */
class RelatedArticleBinding(
    private val rootView: ConstraintLayout,
    val marker: View,
    val subtitle: TextView,
    val title: TextView,
    private val variant: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
