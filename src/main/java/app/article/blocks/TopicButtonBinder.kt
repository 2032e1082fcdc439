package app.article.blocks

import sharedbinding.ButtonLayoutBinding
import app.handlers.ArticleOnClickHandler
import article.adapter.ArticleBlockAdapter.BlockItem
import com.google.android.material.button.MaterialButton

class TopicButtonBinder(
    private val views: ButtonLayoutBinding,
    private val topicClickHandler: ArticleOnClickHandler.OnTopicClickListener
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val tagItem = (item as? BlockItem.ArticleTagItem) ?: return
        val articleTags = tagItem.data
        // Only the first topic is used. An empty list gives blank button text.
        val topic = articleTags.topics.firstOrNull()

        (views.childView as MaterialButton).run {
            text = topic?.title ?: ""
            // The click listener is set only when a topic exists and passes that topic's title; otherwise it is cleared.
            topic ?.let { setOnClickListener { topicClickHandler.onTopicOrTagClick(topic.title) } } ?: setOnClickListener(null)
        }
    }
}
