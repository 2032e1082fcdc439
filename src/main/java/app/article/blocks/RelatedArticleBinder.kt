/*
 * Binds one related-article row. The title falls back to unknown_name, the summary fills the
 * subtitle, and a premium icon sits after the title for articles that are not free.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import article.adapter.ArticleBlockAdapter
import drawables.DrawableUtils
import databinding.PlaylistItemBinding

/**
 * View Holder to display a related article.
 */
class RelatedArticleBinder(
    val binding: PlaylistItemBinding,
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val data = (item as? ArticleBlockAdapter.BlockItem.RelatedArticleItem)?.data ?: return
        val context = binding.root.context
        with(binding) {
            title.text = data.title ?: context.getString(R.string.unknown_name)
            subtitle.text = data.summary
            // Free articles pass null, which clears any icon left on a recycled row.
            title.setCompoundDrawables(null, null, if (!data.isFree) DrawableUtils.getIcon(
                context, R.drawable.ic_premium_20dp) else null, null)
            subtitle.setOnClickListener { }
        }
    }
}
