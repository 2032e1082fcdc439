/*
 * Writes an article's display date into the container's child view, which must be a TextView.
 */
package app.article.blocks

import android.widget.TextView
import app.ui.binding.RecyclerContainerBinding
import article.adapter.ArticleBlockAdapter.BlockItem

class ArticleDetailsBinder(
    private val views: RecyclerContainerBinding
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        // Items of another type or with null data return early and leave the previous text in
        // place.
        val detailsItem = (item as? BlockItem.DetailsItem) ?: return
        val articleDetails = detailsItem.data ?: return

        // article date
        (views.childView as TextView).text = articleDetails.displayDate
    }
}
