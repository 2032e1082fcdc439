/*
 * Sets the related-articles header from the block's title, falling back to a default string when
 * it is null. Other item types leave the text unchanged.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import article.adapter.ArticleBlockAdapter
import databinding.RelatedArticlesBinding

class RelatedArticlesBinder(
    val binding: RelatedArticlesBinding
): BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        (item as? ArticleBlockAdapter.BlockItem.RelatedArticlesItem)?.data?.let { related ->
            binding.text.text = related.title ?: binding.text.context.getString(R.string.related_articles_title)
        }
    }
}
