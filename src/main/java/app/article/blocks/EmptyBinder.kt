/*
 * Holder for blocks that show nothing; bind accepts every item and leaves the view untouched.
 */
package app.article.blocks

import androidx.viewbinding.ViewBinding
import article.adapter.ArticleBlockAdapter

/**
 * ViewHolder to display nothing.
 */
class EmptyBinder(binding: ViewBinding) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) = Unit
}
