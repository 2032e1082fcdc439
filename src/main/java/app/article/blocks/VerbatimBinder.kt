/*
 * Binds a quote block: the content goes into the text view, and the journalist line shows only
 * when the journalist name has non-blank text.
 */
package app.article.blocks

import android.view.View
import android.widget.TextView
import app.views.VerbatimViews
import article.adapter.ArticleBlockAdapter.BlockItem

class VerbatimBinder(
    private val views: VerbatimViews
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val verbatimItem = (item as? BlockItem.VerbatimItem) ?: return
        val verbatim = verbatimItem.data ?: return

        // text
        (views.text as TextView).text = verbatim.content

        // journalist text
        views.journalist.run {
            // A null, empty or whitespace-only name falls through to the run branch, which sets
            // GONE so the view takes no space.
            verbatim.journalist
                .takeUnless { it.isNullOrEmpty() || it.isBlank() }
                ?.let {
                    text = it
                    visibility = View.VISIBLE
                } ?: run {
                visibility = View.GONE
            }
        }
    }
}
