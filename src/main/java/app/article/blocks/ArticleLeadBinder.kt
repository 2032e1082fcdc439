package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.content.Context
import article.adapter.ArticleBlockAdapter
import databinding.ArticleLeadBinding

/**
 * View Holder to display the article's authors after a prefix. 1 single text view.
 */
class ArticleLeadBinder(
    val context: Context,
    val binding: ArticleLeadBinding
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val details = (item as? ArticleBlockAdapter.BlockItem.ArticleDetailsItem)?.data ?: return

        // The prefix and authors are joined by one space, e.g. "<prefix> A. Author".
        binding.leadText.text = context.getText(R.string.lead_prefix).toString() + " " + details.authors

    }
}
