/*
 * Adapts a mutable list of ListItem values, followed by a loader row at position items.size while
 * loading is on. The view type comes from the item at each position, and any position past the
 * list means the loader. Only article rows are bound; they forward article, bookmark and sponsor
 * clicks to the constructor callbacks, and a topic click passes the article's first topic only.
 * Callers change items directly and must send the adapter's notifications themselves.
 */
package favorites

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.universe.binding.ArticleEmptyItemBinding
import app.universe.binding.UniverseTextBinding
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import databinding.ArticleItemBinding

/** The bookmarked articles' rows, the empty state, and a loading row while a page loads. */
class FavoriteArticlesAdapter(
    private val onArticleClicked: (ArticleEntity) -> Unit,
    private val onTopicClicked: (TopicEntity) -> Unit,
    private val onBookmarkClicked: (ArticleEntity) -> Unit,
    private val onSponsorClicked: (ArticleEntity.Sponsor) -> Unit,
    private val emptyFactory: (ViewGroup) -> ArticleEmptyItemBinding,
) : RecyclerView.Adapter<FavoriteArticlesAdapter.Holder>() {

    sealed class ListItem {
        data class ArticleItem(val article: ArticleEntity, val bookmarked: Boolean) : ListItem()
        object EmptyItem : ListItem()
    }

    val items = mutableListOf<ListItem>()
    private var loading = false

    /** Shows the loading row after the items while [loading]. */
    fun setBookmarkedOnly(loading: Boolean) {
        // Returning early on an unchanged value stops the loader row from being inserted or
        // removed twice.
        if (this.loading == loading) return
        this.loading = loading
        // The loader row follows the items, so both its insertion and its removal are reported at
        // position items.size.
        if (loading) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
    }

    class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * With 5 items and loading on, the count is 6.
     */
    override fun getItemCount() = items.size + if (loading) 1 else 0

    /**
     * getOrNull gives null past the list, which maps the loader position to TYPE_LOADER.
     */
    override fun getItemViewType(position: Int) = when (items.getOrNull(position)) {
        is ListItem.ArticleItem -> TYPE_ARTICLE
        ListItem.EmptyItem -> TYPE_EMPTY
        null -> TYPE_LOADER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val inflater = LayoutInflater.from(parent.context)
        // Loader rows reuse the text layout with its text hidden.
        return Holder(when (viewType) {
            TYPE_ARTICLE -> ArticleItemBinding.inflate(inflater, parent)
            TYPE_EMPTY -> emptyFactory(parent)
            else -> UniverseTextBinding.inflate(inflater, parent).also { it.text.isVisible = false }
        })
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Empty and loader rows need no binding, so anything that is not an article item returns
        // here.
        val item = items.getOrNull(position) as? ListItem.ArticleItem ?: return
        (holder.binding as ArticleItemBinding).bind(
            item.article,
            item.bookmarked,
            onArticleClicked,
            { article -> article.topics.firstOrNull()?.let(onTopicClicked) },
            { article, _ -> onBookmarkClicked(article) },
            { article -> article.sponsor?.let(onSponsorClicked) },
        )
    }

    private companion object {
        const val TYPE_ARTICLE = 0
        const val TYPE_EMPTY = 1
        const val TYPE_LOADER = 2
    }
}
