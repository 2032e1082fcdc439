/*
 * Binds one article into an item layout: it sets which indicators, labels and buttons show, fills
 * the title, media icon and topic, and attaches listeners that hand the article, its first topic
 * or its sponsor to the caller's callbacks. The sponsor type picks the background colour and which
 * of the sponsor label, partner label, sponsor button and bookmark are visible. The bookmarked
 * argument, handled last, then shows or hides the bookmark over what the sponsor branch chose.
 * Image layout is not done here but posted to the image view as a task.
 */
package article.ui

import android.view.View

import app.article.holder.ServiceClickAction
import app.article.holder.ServiceSecondClickAction
import app.common.IconTextUtils
import app.listeners.ArticleItemClickListener
import app.listeners.CallbackClickListener

import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import com.midezo.kmm.logic.topic.TopicEntity

import databinding.ArticleItemBinding

import fr.torrolix.midezo.clone.R
import tasks.ArticleLayoutTask

fun ArticleItemBinding.bind(
    article: ArticleEntity,
    bookmarked: Boolean?,
    onArticleClicked: (ArticleEntity) -> Unit,
    onArticleTopicClicked: (TopicEntity) -> Unit,
    onArticleBookmarkClicked: (ArticleEntity) -> Unit,
    onSponsorClicked: (SponsorEntity) -> Unit
) {
    root.setOnClickListener(CallbackClickListener(onArticleClicked, article, 1))
    liveIndicator.visibility = if (article.type == ArticleEntity.Type.LIVE && article.liveInfo != null) View.VISIBLE else View.GONE
    badge.visibility = if (article.hasBadge) View.VISIBLE else View.GONE
    image.post(ArticleLayoutTask(3, article, this))
    val sponsor = article.sponsor
    // Only a DEFAULT sponsor gets the sponsor background; an article with no sponsor and one with
    // any other sponsor type both get the highlight colour.
    root.setBackgroundColor(root.context.getColor(if (sponsor?.type == SponsorEntity.Type.DEFAULT) R.color.feed_block_sponsor_background else R.color.feed_block_highlight_background))
    // Null means no sponsor; every type other than DEFAULT is shown as a partner, with the partner
    // label and bookmark but no sponsor button.
    when (sponsor?.type) {
        null -> {
            sponsorLabel.visibility = View.GONE
            bookmark.apply { visibility = View.VISIBLE }
            partnerLabel.visibility = View.GONE
            sponsorButton.visibility = View.GONE
        }
        SponsorEntity.Type.DEFAULT -> {
            sponsorLabel.visibility = View.VISIBLE
            bookmark.visibility = View.GONE
            partnerLabel.visibility = View.GONE
            sponsorButton.apply {
                visibility = View.VISIBLE
                setOnClickListener(ArticleItemClickListener(3, onSponsorClicked, sponsor))
            }
        }
        else -> {
            sponsorLabel.visibility = View.GONE
            bookmark.visibility = View.VISIBLE
            partnerLabel.visibility = View.VISIBLE
            sponsorButton.visibility = View.GONE
        }
    }
    // An icon needs both media and a VIDEO or PODCAST type: a VIDEO article with null media gets
    // no icon, and neither does a LIVE article with media.
    val typeRes = if (article.media == null) null else
        when (article.type) {
            ArticleEntity.Type.VIDEO -> R.drawable.ic_feed_kind_video
            ArticleEntity.Type.PODCAST -> R.drawable.ic_feed_kind_podcast
            else -> null
        }
    // The image is only set when there is one, so a hidden icon keeps whatever drawable it had
    // before.
    typeRes?.let { mediaIcon.setImageResource(it) }
    mediaIcon.visibility = if (typeRes != null) View.VISIBLE else View.GONE
    title.apply {
        text = article.title
        if (!article.isFree) IconTextUtils.setTextWithIcon(this)
    }
    topicButton.apply {
        // Sponsored articles never show the topic button, even with topics; the text falls back to
        // empty and the listener is attached either way.
        visibility = if (sponsor == null && article.topics.isNotEmpty()) View.VISIBLE else View.GONE
        text = article.topics.firstOrNull()?.name ?: ""
        setOnClickListener(ServiceClickAction(2, article, onArticleTopicClicked))
    }
    // This runs after the sponsor branch and overrides it: a DEFAULT sponsor with non-null
    // bookmarked shows the bookmark again, and null hides it even for unsponsored articles.
    if (bookmarked != null) {
        bookmark.apply {
            visibility = View.VISIBLE
            isChecked = bookmarked
            // The description names the action a tap would take, so a bookmarked article gets the
            // unbookmark string, with the title passed as its format argument.
            contentDescription = root.context.getString(
                if (bookmarked) R.string.home_unbookmark else R.string.home_bookmark,
                article.title
            )
            setOnCheckedChangeListener(ArticleCheckedListener(this@bind, article))
            setOnClickListener(
                ServiceSecondClickAction(
                    4,
                    onArticleBookmarkClicked,
                    article
                )
            )
        }
    } else {
        bookmark.visibility = View.GONE
    }
}
