/*
 * Inflates an article row and fills it from an article entity. Because bind replaces every text,
 * image and listener it sets, a recycled row can be bound again for another article without
 * keeping the old one's actions.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBinding
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.R

/** Binding of article_item: an article's row in a list (title, first topic, bookmark). */
class ArticleItemBinding(
    private val rootView: View,
    val title: TextView,
    val topicButton: TextView,
    val bookmark: ImageView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    /** Shows [article]; a tap on the row, its topic, its bookmark or its sponsor goes to its action. */
    fun bind(
        article: ArticleEntity,
        bookmarked: Boolean,
        onArticleClicked: (ArticleEntity) -> Unit,
        onArticleTopicClicked: (ArticleEntity) -> Unit,
        onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
        onSponsorClicked: (ArticleEntity) -> Unit,
    ) {
        title.text = article.title
        val topic = article.topics.firstOrNull()?.name
        topicButton.text = article.sponsor?.label ?: topic
        // Example: with no sponsor and no topics, the text is set to null, which a TextView stores
        // as empty, so the topic button hides.
        topicButton.isVisible = topicButton.text.isNotEmpty()
        // The branch tests the sponsor field, not where the label came from, so a sponsor with a
        // null label shows the topic yet calls onSponsorClicked.
        topicButton.setOnClickListener { if (article.sponsor != null) onSponsorClicked(article) else onArticleTopicClicked(article) }
        bookmark.isSelected = bookmarked
        bookmark.setImageResource(if (bookmarked) R.drawable.article_item_bookmark_on else R.drawable.article_item_bookmark_off)
        // The article title fills the format argument of the bookmark or unbookmark string.
        bookmark.contentDescription = rootView.context.getString(if (bookmarked) R.string.home_unbookmark else R.string.home_bookmark, article.title)
        // The lambda captures the state passed to bind, so the callback gets the state before the
        // tap, and the icon changes only when bind runs again.
        bookmark.setOnClickListener { onArticleBookmarkClicked(article, bookmarked) }
        rootView.setOnClickListener { onArticleClicked(article) }
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ArticleItemBinding {
            val root = inflater.inflate(R.layout.article_item, parent, false)
            return ArticleItemBinding(root, root.findViewById(R.id.articleItemTitle), root.findViewById(R.id.articleItemTopic), root.findViewById(R.id.articleItemBookmark))
        }
    }
}
