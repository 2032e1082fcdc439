/*
 * Holder for a block with no content; bind ignores every item.
 */
package app.article.blocks

import article.adapter.ArticleBlockAdapter.BlockItem
import b3.a_2

class EmptyBinder2(
    binding: a_2
) : BlockViewHolder(binding) {

    override fun bind(item: BlockItem<*>) {
        // Nothing to bind here
    }
}
