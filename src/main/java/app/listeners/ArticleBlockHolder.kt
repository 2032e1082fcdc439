/*
 * Binds an article block into its feed row, setting the background, badges, sponsor header or
 * bookmark box, type icon, title, topic tag and bookmark state from the block, its article and
 * that article's sponsor. Items that are not articles are ignored. Clicks are handled by listener
 * objects created here with this holder and the article or sponsor. Each bind sets every toggled
 * view to VISIBLE or GONE, so a recycled row keeps nothing from the article it showed before.
 */
package app.listeners

import android.view.View
import app.binding.ArticleBlockBinding
import app.common.setTextWithIcon
import app.universe.UniverseAdapter.UniverseItem
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import fr.torrolix.midezo.clone.R
import kotlin.NoWhenBranchMatchedException

class ArticleBlockHolder(
    val binding: ArticleBlockBinding,
    val onArticleClicked: ArticleClickCallback,
    val onArticleTopicClicked: TopicClickCallback,
    val onArticleBookmarkClicked: BookmarkClickCallback,
    val onSponsorClicked: SponsorClickCallback
) : BaseBlockViewHolder(binding) {

    override fun bind(state: UniverseItem<*>) {
        // A non-article item returns before any view is touched, so whatever an earlier bind set
        // on this row stays as it was.
        val articleState = state as? UniverseItem.Article ?: return
        val block = articleState.block
        val article = block.article
        val sponsor = article.sponsor
        val context = binding.root.context

        // Appliquer le style
        val backgroundColorRes = when (block.style.ordinal) {
            0 -> R.color.feed_block_background
            1 ->
                when (sponsor?.type) {
                    ArticleEntity.Sponsor.Type.DEFAULT -> R.color.feed_block_sponsor_background
                    else -> R.color.feed_block_highlight_background
                }
            else -> throw NoWhenBranchMatchedException()
        }
        binding.root.setBackgroundColor(context.getColor(backgroundColorRes))
        binding.root.setOnClickListener(ItemClickHandler(0, this, article))

        // Live
        binding.articleBadgeLive.visibility =
            if (article.type == ArticleEntity.ArticleType.LIVE && article.live != null)
                View.VISIBLE else View.GONE

        // Paywall
        binding.articleBadgePaywall.visibility =
            if (article.isPremium) View.VISIBLE else View.GONE

        // The image work is posted to the image view's message queue rather than run inline, so it
        // executes on the UI thread after this bind returns.
        binding.articleImage.post(DeferredUiAction(0, article, binding))

        // Sponsor
        if (sponsor != null) {
            // With a sponsor, the bookmark check box is hidden and the sponsor header and button
            // are shown; the else branch reverses all three, so a reused row never keeps the other
            // layout.
            binding.articleHeaderSponsor.visibility = View.VISIBLE
            binding.articleCheckBox.visibility = View.GONE
            binding.sponsorButton.visibility = View.VISIBLE
            binding.sponsorName.text = sponsor.name
            binding.sponsorButton.setOnClickListener(SponsorClickListener(0, this, sponsor))
        } else {
            binding.articleHeaderSponsor.visibility = View.GONE
            binding.articleCheckBox.visibility = View.VISIBLE
            binding.sponsorButton.visibility = View.GONE
        }

        // Icône type article
        val iconResId = if (article.media != null) {
            // An icon is chosen only for an article with media whose type is VIDEO or PODCAST; a
            // VIDEO with null media, for example, gets null and the indicator is hidden.
            when {
                article.type == ArticleEntity.ArticleType.VIDEO   -> R.drawable.ic_feed_kind_video
                article.type == ArticleEntity.ArticleType.PODCAST -> R.drawable.ic_feed_kind_podcast
                else -> null
            }
        } else {
            null
        }
        binding.articleIconIndicator.apply {
            // On null, setImageResource is skipped and the old drawable stays in the view, but the
            // GONE visibility set just below hides it.
            iconResId?.let { setImageResource(it) }
            visibility = if (iconResId != null) View.VISIBLE else View.GONE
        }

        // Titre
        binding.articleLink.text = article.title
        // setTextWithIcon runs only after the plain title has been assigned and only when
        // hasAccess is false, so an article the user can access keeps just the plain title.
        if (!article.hasAccess) {
            binding.articleLink.setTextWithIcon()
        }

        // Topic (si pas de sponsor)
        val topic = article.topics.firstOrNull()
        binding.topicTag.apply {
            // The tag is shown only with at least one topic and no sponsor; the text falls back to
            // an empty string, and the click listener is attached even while the tag is hidden.
            visibility = if (!article.topics.isNullOrEmpty() && sponsor == null) View.VISIBLE else View.GONE
            text = topic?.name ?: ""
            setOnClickListener(
                TopicClickListener(0, article, this@ArticleBlockHolder)
            )
        }

        // Bookmark
        binding.articleCheckBox.apply {
            // The content description follows isBookmarked, choosing the unbookmark or bookmark
            // string with the article title as its format argument.
            isChecked = articleState.isBookmarked
            contentDescription = binding.root.context.getString(
                if (articleState.isBookmarked) R.string.home_unbookmark
                else R.string.home_bookmark,
                article.title
            )
            // Both the checked-change and the click listener are replaced on every bind, so a
            // recycled row's check box never keeps a listener that holds the previous article.
            setOnCheckedChangeListener(
                ArticleCheckedListener(binding, article)
            )
            setOnClickListener(
                ArticleClickListener(this@ArticleBlockHolder, article)
            )
        }
    }
}
