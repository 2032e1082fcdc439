/*
 * Binds a live-article row from an ArticleLiveItem. The LIVE_SHORT kind switches on a timeline
 * strip made of the animation, time, dot and, for the first item, a divider. The rest of bind
 * fills in the title, badges, first topic and a bookmark checkbox wired to the constructor
 * callbacks.
 */
package app.listeners

import android.view.View
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import app.common.IconTextUtils
import app.databinding.LiveArticleBinding
import app.universe.UniverseAdapter.UniverseItem as State
import fr.torrolix.midezo.clone.R
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

class LiveArticleViewHolder(
    val binding: LiveArticleBinding,
    val onArticleClicked: (ArticleEntity) -> Unit,
    val onArticleTopicClicked: (TopicEntity) -> Unit,
    val onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
) : BaseBlockViewHolder(binding) {
    override fun bind(state: State<*>) {
        val articleState =
            state as? State.ArticleLiveItem ?: return
        val item = articleState.block
        val article = item.article
        val isShort = item.kind == UniverseBlockEntity.Article.Kind.LIVE_SHORT

        with(binding) {
            animationView.visibility = if (isShort) View.VISIBLE else View.GONE
            timeTextView.visibility = if (isShort) View.VISIBLE else View.GONE
            // The divider needs both the short kind and isFirstOfList, so only the first short
            // item of a list draws it.
            divider.visibility = if (isShort && articleState.isFirstOfList) View.VISIBLE else View.GONE
            dot.visibility = if (isShort) View.VISIBLE else View.GONE

            // The publication time is used first, with the update time as the fallback; with
            // neither, the text is "--:--".
            val date = article.publishedAt ?: article.updatedAt
            timeTextView.text = if (date != null) {
                // The system zone turns the timestamp into local time before printing zero-padded
                // 24-hour hours and minutes, so 9:05 in the evening, local time, shows as "21:05".
                DateTimeFormatter.ofPattern("HH':'mm")
                    .withLocale(Locale.getDefault())
                    .withZone(ZoneId.systemDefault())
                    .format(date)
            } else {
                "--:--"
            }

            root.setOnClickListener(ArticleViewClickListener(this@LiveArticleViewHolder, article))
            // Here articleKindLogo acts as the live indicator. It is shown only for LIVE articles
            // that have a live status (ArticleBlockHolder's rule); untilay is the paywall badge.
            articleKindLogo.visibility =
                if (article.type == ArticleEntity.ArticleType.LIVE && article.live != null) View.VISIBLE else View.GONE
            untilay.visibility = if (article.isPremium) View.VISIBLE else View.GONE
            textViewTitle.text = article.title
            if (!article.hasAccess) IconTextUtils.setTextWithIcon(textViewTitle)

            topicTextView.apply {
                val topics = article.topics
                // With no topics the chip is hidden and its text set to an empty string.
                visibility = if (topics.isNotEmpty()) View.VISIBLE else View.GONE
                text = topics.firstOrNull()?.name ?: ""
                setOnClickListener(TopicAudioClickListener(0, article, this@LiveArticleViewHolder))
            }

            articleCheckbox.apply {
                isChecked = articleState.isChecked
                contentDescription = root.context.getString(
                    if (articleState.isChecked) R.string.home_unbookmark else R.string.home_bookmark,
                    article.title
                )
                // The description follows the box; a click toggles the bookmark.
                setOnCheckedChangeListener(TopicArticleCheckedListener(this@LiveArticleViewHolder, article))
                // isChecked here is the checkbox's own property, read when the click fires after
                // the tap has toggled it, so the callback receives the new state rather than the
                // value bound above.
                setOnClickListener { onArticleBookmarkClicked(article, isChecked) }
            }
        }
    }
}
