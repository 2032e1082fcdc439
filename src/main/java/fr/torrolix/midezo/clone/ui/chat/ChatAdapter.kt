/*
 * Renders the conversation list from items. Prompts get their own row layout, while texts, article
 * lists and suggestion lists share the answer row. On each bind, the answer row's children
 * container is refilled with article rows or suggestion buttons. Clicks go back through the
 * constructor callbacks, and bookmark ticks reflect bookmarkedIds as it is at bind time.
 */
package fr.torrolix.midezo.clone.ui.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.chat.ChatResponseItemEntity
import databinding.ArticleItemBinding
import fr.torrolix.midezo.clone.R

/**
 * The conversation's items: the user's prompts, the answers' texts, the articles they cite and the
 * suggested questions. [mode] is the screen's display mode.
 */
class ChatAdapter(
    val mode: Int,
    private val onSuggestionClicked: (String) -> Unit,
    private val onArticleTopicClicked: (ArticleEntity) -> Unit,
    private val onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
    private val onArticleClicked: (ArticleEntity) -> Unit,
) : RecyclerView.Adapter<ChatAdapter.ItemHolder>() {

    /**
     * Read on every count, type and bind call; whoever changes it must notify the adapter, as
     * nothing here does.
     */
    val items = ArrayList<ChatResponseItemEntity>()

    /** The ids of the user's bookmarked articles, ticked on the answers' rows. */
    var bookmarkedIds: Set<String> = emptySet()

    override fun getItemCount(): Int = items.size

    /**
     * Only UserPrompt maps to TYPE_PROMPT and every other kind shares TYPE_ANSWER, so [UserPrompt,
     * Text, Suggestions] gives types 0, 1, 1.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ChatResponseItemEntity.UserPrompt -> TYPE_PROMPT
        else -> TYPE_ANSWER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layout = if (viewType == TYPE_PROMPT) R.layout.chat_item_prompt else R.layout.chat_item_answer
        return ItemHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val text = holder.itemView.findViewById<TextView>(R.id.chatItemText)
        // Looked up as nullable: when the inflated layout has no such container, the null-checked
        // calls below add no children.
        val children = holder.itemView.findViewById<LinearLayout?>(R.id.chatItemChildren)
        // A recycled holder still carries the previous item's article rows or buttons, so they are
        // cleared before the new item adds its own.
        children?.removeAllViews()
        when (val item = items[position]) {
            is ChatResponseItemEntity.UserPrompt -> text.text = item.text
            is ChatResponseItemEntity.Text -> text.text = item.text
            is ChatResponseItemEntity.Articles -> {
                text.visibility = View.GONE
                item.articles.forEach { article ->
                    val row = ArticleItemBinding.inflate(LayoutInflater.from(holder.itemView.context), children)
                    // The tick is worked out here, so an article whose id is in bookmarkedIds
                    // shows as bookmarked.
                    row.bind(article, article.id in bookmarkedIds, onArticleClicked, onArticleTopicClicked, onArticleBookmarkClicked, onArticleClicked)
                    children?.addView(row.root)
                }
            }
            is ChatResponseItemEntity.Suggestions -> {
                text.visibility = View.GONE
                item.nextQuerySuggestions.forEach { suggestion ->
                    val button = LayoutInflater.from(holder.itemView.context).inflate(R.layout.chat_item_suggestion, children, false) as Button
                    button.text = suggestion
                    // Each button's listener captures its own suggestion string and hands it to
                    // onSuggestionClicked.
                    button.setOnClickListener { onSuggestionClicked(suggestion) }
                    children?.addView(button)
                }
            }
        }
        // Makes the text line visible again for prompt and text items, since a holder reused from
        // an article or suggestion item would still have it hidden.
        if (items[position] is ChatResponseItemEntity.UserPrompt || items[position] is ChatResponseItemEntity.Text) text.visibility = View.VISIBLE
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view)

    /** A message row of another version (MultiClickListener kind 1); nothing creates one. */
    abstract class ChatHolder(view: View, @JvmField val onMessageClick: (Any?) -> Unit) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TYPE_PROMPT = 0
        const val TYPE_ANSWER = 1
    }
}
