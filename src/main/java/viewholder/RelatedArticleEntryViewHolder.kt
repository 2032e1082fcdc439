package viewholder

import app.article.blocks.BlockViewHolder
import app.common.IntentHelper
import article.adapter.ArticleBlockAdapter
import com.midezo.kmm.logic.article.ArticleEntity
import databinding.RelatedArticleEntryBinding
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity

/**
 * One article of a "related articles" block: its title; a tap opens it in a new reader, as the
 * lists' ItemClickHandler does. (app.article.blocks.ArticleBlockViewHolder draws it as a feed card;
 * it comes with the feed's card binder.)
 */
class RelatedArticleEntryViewHolder(private val binding: RelatedArticleEntryBinding) : BlockViewHolder(binding) {
    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val article = (item as? ArticleBlockAdapter.BlockItem.RelatedArticleEntryItem)?.data as ArticleEntity? ?: return
        binding.title.text = article.title
        binding.root.setOnClickListener {
            val context = it.context
            IntentHelper.startActivity(context, ArticlesActivity.IntentFactory.createIntent(context, listOf(article), 0), true)
        }
    }
}
