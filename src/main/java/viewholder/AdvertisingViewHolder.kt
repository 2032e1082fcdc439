package viewholder

import app.article.blocks.BlockViewHolder
import article.adapter.ArticleBlockAdapter
import callbacks.ArticleCallbacks
import databinding.AdvertisingBinding

/**
 * The ad block's place in the article: it keeps its placeholder. The ads issue brings in
 * app.article.blocks.AdBlockViewHolder, which fills it.
 */
class AdvertisingViewHolder(
    private val binding: AdvertisingBinding,
    private val advertisingCallback: ArticleCallbacks.AdvertisingCallback,
) : BlockViewHolder(binding) {
    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) = Unit
}
