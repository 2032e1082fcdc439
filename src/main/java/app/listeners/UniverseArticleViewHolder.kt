/*
 * Binds one article row of a universe feed; only an article item changes the views. It picks the
 * background from the block's display mode and the sponsor's type. It then shows either the
 * sponsor's name or the topic and bookmark controls, and sets the media icon, title, live
 * indicator, badge and bookmark state. Each click goes to a listener object built with this holder
 * and the article, topic or sponsor, and the image container is filled by a posted task.
 */
package app.listeners

import androidx.core.view.isVisible
import app.common.IconTextUtils
import app.databinding.ItemUniverseArticleBinding
import app.tasks.ViewTask
import app.universe.UniverseAdapter.UniverseItem as State
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import fr.torrolix.midezo.clone.R

class UniverseArticleViewHolder(
     val binding: ItemUniverseArticleBinding,
     val onArticleClicked: (ArticleEntity) -> Unit,
     val onArticleTopicClicked: (TopicEntity) -> Unit,
     val onArticleBookmarkClicked: (ArticleEntity) -> Unit,
     val onSponsorClicked: (SponsorEntity) -> Unit,
) : BaseBlockViewHolder(binding) {
    override fun bind(state: State<*>) {
         // Any other item returns before touching a view, so the row keeps whatever an earlier
         // bind set.
         val safeState = state as? State.ArticleItem ?: return
         val safeData = safeState.block
         val article = safeData.article
         val sponsor = article.sponsor

        binding.rootView.setOnClickListener(ArticleClickListener(this, article, 0))

        // FULL_WIDTH always uses the plain block color. In DEFAULT mode only a sponsor of type
        // DEFAULT gets the sponsor color; a null sponsor or another type falls to the highlight
        // color, e.g. null?.type == DEFAULT is false.
        binding.rootView.setBackgroundColor(
            binding.rootView.context.getColor(
                 when (safeData.displayMode) {
                    UniverseBlockEntity.ArticlesContainer.DisplayMode.FULL_WIDTH -> R.color.feed_block_background
                    UniverseBlockEntity.ArticlesContainer.DisplayMode.DEFAULT -> when (sponsor?.type == SponsorEntity.Type.DEFAULT) {
                        true -> R.color.feed_block_sponsor_background
                        else -> R.color.feed_block_highlight_background
                    }
                }
            )
        )

        binding.sponsorIndicator.isVisible = article.sponsor != null
        val sponsorView = binding.sponsorContainer
        val articleTopicView = binding.topicButton
        val articleBookmarkView = binding.bookmarkCheckBox
        // A sponsored row hides the topic and bookmark controls. The topic visibility set in
        // either branch is overwritten further down, where it also needs a non-empty topic list.
        if (sponsor != null) {
            articleTopicView.isVisible = false
            articleBookmarkView.isVisible = false
            sponsorView.isVisible = true
            binding.sponsorName.setText(sponsor.name)
            sponsorView.setOnClickListener(ItemClickListener(0, this, sponsor))
        } else {
            articleTopicView.isVisible = true
            articleBookmarkView.isVisible = true
            sponsorView.isVisible = false
        }

        // post queues the task, so it runs after bind returns, once the main thread reaches it.
        binding.imageContainer.post(ViewTask(1, binding.imageContainer, article))

         // An icon is picked only for a video or podcast that has a picture. Any other case gives
         // null, which hides mediaIcon without replacing its image, so the hidden view keeps the
         // previous drawable.
         val disabledIconResId =  when {
            article.picture != null -> when (article.type) {
                ArticleEntity.Type.VIDEO -> R.drawable.ic_feed_kind_video
                ArticleEntity.Type.PODCAST -> R.drawable.ic_feed_kind_podcast
                else -> null
            }
            else -> null
        }
        if (disabledIconResId != null) {
            binding.mediaIcon.setImageResource(disabledIconResId)
        }
        binding.mediaIcon.isVisible = disabledIconResId != null

        binding.titleText.text = article.title
        if (!article.hideTitleIcon) {
            IconTextUtils.addIcon(binding.titleText)
        }
        // Shown only without a sponsor and with at least one topic; the text is the first topic's
        // name, or empty when there is none.
        articleTopicView.isVisible = sponsor == null && article.topics.isNotEmpty()
        articleTopicView.setText(article.topics.firstOrNull()?.name ?: "")
        articleTopicView.setOnClickListener(ArticleItemClickListener(0, article, this))

        binding.liveIndicator.isVisible = article.type == ArticleEntity.Type.LIVE && article.liveInfo != null
        binding.badge.isVisible = article.hasBadge
        val bookmarkChecked = safeState.isBookmarked
        articleBookmarkView.isChecked = bookmarkChecked
        // The description names what a tap would do, unbookmark when checked and bookmark
        // otherwise, formatted with the title.
        articleBookmarkView.contentDescription =
            binding.rootView.context.getString(
                if (bookmarkChecked) R.string.home_unbookmark else R.string.home_bookmark,
                article.title)
        articleBookmarkView.setOnCheckedChangeListener(ContentCheckedListener(this, article))
        articleBookmarkView.setOnClickListener(ArticleActionClickListener(0, this, article))
    }
}
