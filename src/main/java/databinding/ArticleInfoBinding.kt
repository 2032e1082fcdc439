/*
 * Holds the info block's title view and root, plus a private integer variant fixed at
 * construction; the caller supplies all three.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_info layout: the article title. */
class ArticleInfoBinding(
    private val rootView: ConstraintLayout,
    val title: TextView,
    private val variant: Int,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
