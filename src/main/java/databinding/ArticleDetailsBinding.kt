/*
 * Wraps the lead block's single text view and its constraint root; callers pass both views to the
 * constructor.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_lead layout: the authors line. */
class ArticleDetailsBinding(
    private val rootView: ConstraintLayout,
    val leadText: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
