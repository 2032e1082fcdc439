package app.article.blocks

import article.adapter.ArticleBlockAdapter
import databinding.ButtonBinding
import listeners.ButtonCtaActions

class ButtonCtaBinder(
    val binding: ButtonBinding,
    val listener: ButtonCtaActions
) : BlockViewHolder(binding) {

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        val data = (item as? ArticleBlockAdapter.BlockItem.CtaItem)?.data ?: return
        // A null or blank label or link returns before the button is touched. A recycled view then
        // keeps its previous text and listener.
        val label = data.label.takeUnless { it.isNullOrBlank() } ?: return
        if (data.link.isNullOrBlank()) {
            return;
        }

        with(binding.button) {
            text = label
            setOnClickListener { }
        }
    }
}
