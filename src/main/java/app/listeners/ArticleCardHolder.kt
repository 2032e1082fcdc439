/*
 * Binds an article card or highlight item. Shared article fields go through ArticleItemBinder,
 * then this holder adds the card-only parts: the style background, the position number or icon,
 * and the format-dependent card drawable and text background. Both state variants yield a block
 * and a bookmark flag, so everything after the first when runs the same way for either one.
 */
package app.listeners

import android.view.View
import article.ui.ArticleItemBinder
import app.binding.ArticleBinding
import app.drawable.DrawableUtils
import app.actions.UniverseBlockState
import com.midezo.kmm.logic.sponsor.SponsorEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.R
import kotlin.NoWhenBranchMatchedException

class ArticleCardHolder(
    val binding: ArticleBinding,
    val onArticleClicked: ArticleClickCallback,
    val onArticleTopicClicked: TopicClickCallback,
    val onArticleBookmarkClicked: BookmarkClickCallback,
    val onSponsorClicked: SponsorClickCallback
) : BaseBlockViewHolder(binding) {

    /**
     * An ArticleCardState with a null block returns before any view is touched, as does any state
     * that is neither card nor highlight.
     */
    override fun bind(state: UniverseBlockState.State2<*>) {
        // Résoudre le bloc selon sa variante
        val (block, isBookmarked) = when (state) {
            is UniverseBlockState.State2.ArticleCardState      -> (state.block ?: return) to state.isBookmarked
            is UniverseBlockState.State2.ArticleHighlightState -> state.block to state.isBookmarked
            else -> return
        }

        // Partie commune : binding de l'article
        ArticleItemBinder.bind(
            binding          = binding,
            article          = block.article,
            isBookmarked     = isBookmarked,
            articleClickListener  = onArticleClicked,
            topicClickListener    = onArticleTopicClicked,
            bookmarkClickListener = onArticleBookmarkClicked,
            sponsorClickListener  = onSponsorClicked
        )

        // --- Logique spécifique ArticleCard ---
        val context = binding.root.context
        // This uses the same ordinal rule as the article block row: 0 gives the plain background,
        // 1 gives the sponsor background only for a DEFAULT sponsor type and the highlight
        // background otherwise, and any other ordinal throws.
        val backgroundColorRes = when (block.style.ordinal) {
            0 -> R.color.feed_block_background
            1 ->
                when (block.article.sponsor?.type) {
                    SponsorEntity.Type.DEFAULT -> R.color.feed_block_sponsor_background
                    else -> R.color.feed_block_highlight_background
                }
            else -> throw NoWhenBranchMatchedException()
        }
        binding.root.setBackgroundColor(context.getColor(backgroundColorRes))

        // Position et icône
        binding.articleCardText.visibility =
            if (block.format == UniverseBlockEntity.Article.Format.ORDERED_SMALL_PICTURE) View.VISIBLE
            else View.GONE
        // Text and icon are mutually exclusive: ORDERED_SMALL_PICTURE shows the position number,
        // and every other format shows the icon instead.
        binding.articleCardIcon.visibility =
            if (block.format == UniverseBlockEntity.Article.Format.ORDERED_SMALL_PICTURE) View.GONE
            else View.VISIBLE
        // The position is written even when the text view is hidden; a position of 3, for example,
        // becomes the text "3".
        binding.articleCardText.text = block.position.toString()

        // --- Mise à jour des backgrounds ---
        val articleCardText = binding.articleCardTextWrapper
        val articleCard = binding.articleCard
        val root = binding.root

        // The same format test picks one of two pairs of card drawable and wrapper color, and both
        // branches set both values, so a reused card never mixes the two looks.
        if (block.format == UniverseBlockEntity.Article.Format.ORDERED_SMALL_PICTURE) {
            articleCard.background = DrawableUtils.getDrawable(root.context, 2131231046)
            articleCardText.setBackgroundColor(root.context.getColor(2131099828))
        } else {
            articleCard.background = DrawableUtils.getDrawable(root.context, 2131231045)
            articleCardText.setBackgroundColor(root.context.getColor(2131099827))
        }
    }
}
