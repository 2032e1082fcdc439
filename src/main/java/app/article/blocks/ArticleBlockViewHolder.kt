/*
 * Binds a related-article entry into an ArticleItemBinding through ArticleItemBinder. It builds
 * new click, load and profile handlers from the view's context, ignores bookmark clicks, and then
 * posts a task to the root view.
 */
package app.article.blocks

import app.menu2.ItemClickHandler
import app.menu2.MenuLoadHandler
import app.menu2.ProfileUpdateHandler
import article.adapter.ArticleBlockAdapter
import article.ui.ArticleItemBinder
import com.midezo.kmm.logic.article.ArticleEntity
import databinding.ArticleItemBinding

class ArticleBlockViewHolder(private val binding: ArticleItemBinding) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val ctx = binding.root.context

        val wrapper = item as? ArticleBlockAdapter.BlockItem.RelatedArticleEntryItem
        // Non-matching items and null data return early, but non-null data of another type makes
        // the cast throw.
        val data = wrapper?.data as ArticleEntity? ?: return

        ArticleItemBinder.bind(
            binding,
            data,
            null,
            itemClick = ItemClickHandler(ctx, 2),
            loadHandler = MenuLoadHandler(ctx, 2),
            bookmarkClick = ArticleNoOpCallback(),
            profileUpdate = ProfileUpdateHandler(ctx, 2)
        )

        binding.root.post(mf.v_2(this, 2))
    }
}
