/*
 * Shows a verbatim block: the quote is always set, and the author line appears only when it has
 * non-blank text.
 */
package app.article.blocks

import android.view.View
import article.adapter.ArticleBlockAdapter
import com.midezo.kmm.logic.article.ArticleBlockEntity
import databinding.VerbatimBinding

class TextBlockViewHolder(private val binding: VerbatimBinding) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val wrapper = item as? ArticleBlockAdapter.BlockItem.VerbatimBlockItem
        val text = wrapper?.data as ArticleBlockEntity.Verbatim? ?: return

        binding.quote.text = text.quote

        val subHodor = text.author
        binding.author.apply {
            // Visibility is set on both paths, so a recycled holder never keeps an author from an
            // earlier item. A null, empty or whitespace-only author hides the line.
            if (subHodor.isNullOrBlank()) {
                visibility = View.GONE
            } else {
                this.text = subHodor
                visibility = View.VISIBLE
            }
        }
    }
}
