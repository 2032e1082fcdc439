/*
 * Base class for article block holders: each subclass binds one BlockItem kind to its binding's
 * root, and prepare does nothing unless a subclass overrides it.
 */
package app.article.blocks

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import article.adapter.ArticleBlockAdapter

abstract class BlockViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
    abstract fun bind(item: ArticleBlockAdapter.BlockItem<*>)

    open fun prepare(wrapper: ArticleBlockAdapter.BlockItem<*>) = Unit
}
