/*
 * Fills one article row from an ArticleState, choosing colours, badges and visibility from the
 * block's layout and style and from the article's sponsor, category and flags. User actions reach
 * the constructor callbacks through listener objects that hold this holder. For example,
 * TopicClickListener2 with action 0 sends the article's first topic to onArticleTopicClicked. Some
 * views are set more than once during bind, so the last assignment is the one that sticks, as with
 * the topic button's visibility.
 */
package app.listeners

import android.view.View
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import app.collections.CollectionUtils
import app.common.IconTextUtils
import app.databinding.ArticleBinding
import app.resources.ResourceUtils
import app.universe.UniverseItem.State
import fr.torrolix.midezo.clone.R

class ArticleViewHolder(
    val binding: ArticleBinding,
    val onArticleClicked: (ArticleEntity) -> Unit,
    val onArticleTopicClicked: (TopicEntity) -> Unit,
    val onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
    val onSponsorClicked: (SponsorEntity) -> Unit,
) : BaseBlockViewHolder(binding) {

    override fun bind(state: State<*>?) {
        // States other than ArticleState return at once and leave the views as they were.
        val articleState = state as? State.ArticleState ?: return
        val item = articleState.block
        val layout = item.layout
        val context = binding.root.context
        val article: ArticleEntity = item.article
        val sponsor: SponsorEntity? = article.sponsor

        val root = binding.root
        root.setOnClickListener(ArticleClickListener(this, article, 0))

        // Layout ordinal 0 gives the placeholder colour. Ordinal 1 gives the plain background only
        // for DEFAULT sponsors and the picture container colour otherwise, unsponsored articles
        // included. Any other ordinal throws.
        val backgroundColor = when (layout.ordinal) {
            // HIGHLIGHT
            0 -> R.color.placeholder_background
            1 -> if (sponsor?.type == SponsorEntity.Type.DEFAULT) R.color.background else R.color.picture_container
            else -> throw NoWhenBranchMatchedException()
        }
        root.setBackgroundColor(context.getColor(backgroundColor))

        binding.topicLayout.visibility =
            if (item.style == UniverseBlockEntity.Article.Style.ORDERED_BIG_PICTURE) View.VISIBLE else View.GONE
        // The position is written even when the label is hidden; for example, position 3 shows as
        // "3" only in ORDERED_BIG_PICTURE rows.
        binding.topicLayout.text = item.position.toString()

        val checkbox = binding.articleCheckbox
        if (item.style == UniverseBlockEntity.Article.Style.ORDERED_BIG_PICTURE) {
            checkbox.background = ResourceUtils.getDrawable(root.context, 2131231046)
            binding.divider.setBackgroundColor(root.context.getColor(2131099828))
        } else {
            checkbox.background = ResourceUtils.getDrawable(root.context, 2131231045)
            binding.divider.setBackgroundColor(root.context.getColor(2131099827))
        }

        val sponsorLabel = binding.sponsorLabel
        val adLabel = binding.adLabel
        val footer = binding.adFooter
        val topicButton = binding.topicTextView
        val sponsorType = sponsor?.type
        // The null case comes first. DEFAULT sponsors swap the topic button and checkbox for the
        // ad label and a clickable footer, while ordinal 1 keeps them and adds the sponsor label.
        when {
            sponsorType == null -> {
                adLabel.visibility = View.GONE
                topicButton.visibility = View.VISIBLE
                checkbox.visibility = View.VISIBLE
                sponsorLabel.visibility = View.GONE
                footer.visibility = View.GONE
            }

            sponsorType == SponsorEntity.Type.DEFAULT -> {
                topicButton.visibility = View.GONE
                checkbox.visibility = View.GONE
                adLabel.visibility = View.VISIBLE
                sponsorLabel.visibility = View.GONE
                footer.visibility = View.VISIBLE
                // sponsor cannot be null here because sponsorType was read from it.
                binding.footerTitle.text = sponsor!!.title
                footer.setOnClickListener(SponsorClickListener(0, this, sponsor))
            }

            // Any sponsor type that is neither DEFAULT nor ordinal 1 reaches the throwing branch.
            sponsorType.ordinal == 1 -> {
                topicButton.visibility = View.VISIBLE
                checkbox.visibility = View.VISIBLE
                adLabel.visibility = View.GONE
                sponsorLabel.visibility = View.VISIBLE
                footer.visibility = View.GONE
            }

            else -> throw NoWhenBranchMatchedException()
        }

        val smallPicture = binding.smallPicture
        val bigPicture = binding.bigPicture
        // Only BIG_PICTURE uses the large image; every other style, ORDERED_BIG_PICTURE included,
        // loads the small one. The load is posted, so it runs after bind returns.
        if (item.style == UniverseBlockEntity.Article.Style.BIG_PICTURE) {
            bigPicture.post(MediaRunnable(0, bigPicture, article))
            bigPicture.visibility = View.VISIBLE
            smallPicture.visibility = View.GONE
        } else {
            smallPicture.post(MediaRunnable(0, smallPicture, article))
            bigPicture.visibility = View.GONE
            smallPicture.visibility = View.VISIBLE
        }

        val picture = article.picture
        val category = article.category
        // The kind icon needs both a picture and a VIDEO or PODCAST category, so a video without a
        // picture gets no icon.
        val kindResource: Int? = if (picture != null) {
            if (category == ArticleEntity.Category.VIDEO) R.drawable.ic_article_kind_video
            else if (category == ArticleEntity.Category.PODCAST) R.drawable.ic_article_kind_audio
            else null
        } else null

        val kindLogo = binding.articleKindLogo
        if (kindResource != null) kindLogo.setImageResource(kindResource)
        kindLogo.visibility = if (kindResource != null) View.VISIBLE else View.GONE

        val title = binding.textViewTitle
        title.text = article.title
        if (!article.isTitleCapsDisabled) IconTextUtils.setTextWithIcon(title)

        val topics = article.topics
        // This replaces the visibility set in the sponsor branches: the button shows only for
        // unsponsored articles with at least one topic.
        topicButton.visibility = if (sponsor == null && topics.isNotEmpty()) View.VISIBLE else View.GONE
        val topicName = CollectionUtils.firstOrNull(topics)?.name
        topicButton.text = topicName ?: ""
        topicButton.setOnClickListener(TopicClickListener2(0, article, this))

        // The live indicator needs both the LIVE category and a non-null dueIn.
        binding.liveIndicator.visibility =
            if (category == ArticleEntity.Category.LIVE && article.dueIn != null) View.VISIBLE else View.GONE
        binding.untilay.visibility = if (article.isUntil) View.VISIBLE else View.GONE

        val isChecked = articleState.isChecked
        checkbox.isChecked = isChecked
        // The description names the action a tap will take, so a checked box gets the unbookmark
        // string along with the title.
        checkbox.contentDescription = root.context.getString(
            if (isChecked) R.string.home_unbookmark else R.string.home_bookmark,
            article.title
        )
        checkbox.setOnCheckedChangeListener(BookmarkCheckedListener(this, article))
        checkbox.setOnClickListener(CheckboxClickListener(0, this, article))
    }
}
