/*
 * Holds the single dates text view of an article block with its constraint root; the caller passes
 * both views to the constructor.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/** The article_block_dates layout: publication and update dates. */
class ArticleDateBinding(
    private val rootView: ConstraintLayout,
    val dates: TextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
