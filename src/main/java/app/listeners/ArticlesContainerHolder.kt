/*
 * Binds the header of an articles container, setting the title, a background chosen by the block
 * style, and a see-more button that is shown only when the block carries a see-more topic.
 */
package app.listeners

import android.view.View
import androidx.core.content.ContextCompat
import app.audio.holder.ActionClickListener
import app.ui.binding.ArticleHeaderVariantBinding
import app.universe.UniverseAdapter.UniverseItem
import fr.torrolix.midezo.clone.R
import kotlin.NoWhenBranchMatchedException

class ArticlesContainerHolder(
    val binding: ArticleHeaderVariantBinding,
    val onSeeMoreClicked: SeeMoreClickCallback
) : BaseBlockViewHolder(binding) {

    override fun bind(state: UniverseItem<*>) {
        // A wrong item type or a null block returns without changing any view; a null title is
        // shown as an empty string.
        val containerState = state as? UniverseItem.ArticlesContainerItem ?: return
        val block = containerState.block ?: return

        //Title
        binding.headerVariantTitle.text = block.title ?: ""

        //Background
        binding.headerVariantLayout.setBackgroundColor(
            when (block.style.ordinal) {
                // Ordinal 1 gives the highlight color and ordinal 0 the plain feed color; any
                // other ordinal throws.
                1 ->
                    ContextCompat.getColor(binding.headerVariantLayout.context, R.color.feed_block_highlight_background)
                0 ->
                    ContextCompat.getColor(binding.headerVariantLayout.context, R.color.feed_block_background)
                else -> throw NoWhenBranchMatchedException()
            }
        )

        //"Voir plus"
        binding.headerVariantButton.apply {
            val seeAll = block.seeMoreTopic
            // The click listener carries the topic, so each bind that has a topic replaces the
            // listener set by the previous bind.
            if (seeAll != null) {
                visibility = View.VISIBLE
                setOnClickListener(ActionClickListener(1, this@ArticlesContainerHolder, seeAll))
            } else {
                visibility = View.GONE
            }
        }
    }
}
