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
        // A null or blank label or link clears the button's text and listener before returning, so a
        // recycled view does not keep its previous text and listener.
        val label = data.label.takeUnless { it.isNullOrBlank() }
        if (label == null || data.link.isNullOrBlank()) {
            binding.button.text = ""
            binding.button.setOnClickListener(null)
            return;
        }

        with(binding.button) {
            text = label
            setOnClickListener { }
        }
    }
}
