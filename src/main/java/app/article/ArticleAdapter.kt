/*
 * Shows an article's blocks as plain text rows. submit replaces the whole list, every row is a
 * padded TextView, and binding picks the text from the item's model class while the text size
 * comes from its type.
 */
package app.article

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdarix.onereader.feature.article.model.ArticleNativeHeaderModel
import com.evdarix.onereader.feature.article.model.ArticleNativeSectionModel
import com.evdarix.onereader.feature.article.model.ArticleNativeTextModel
import com.evdarix.onereader.feature.article.model.ArticleParentIssueModel
import com.evdarix.onereader.feature.article.model.NextArticleModel

/** A native article's blocks, one row each: header, text, section, next article, parent issue. */
class ArticleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The ordinals act as view types, but every type is given the same kind of holder.
     */
    enum class ItemType { HEADER, HEADING, PARAGRAPH, IMAGE, SECTION, EMPTY_BOTTOM_PADDING, NEXT_ARTICLE, PARENT_ISSUE }

    abstract class ArticleItem(open var type: ItemType)

    private val items = ArrayList<ArticleItem>()

    /**
     * Replaces rather than merges: old items are dropped and all rows are redrawn, so an empty
     * list empties the view.
     */
    fun submit(list: List<ArticleItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * PARAGRAPH gives 2, for example; onCreateViewHolder ignores the number.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 12, 32, 12) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val text = holder.itemView as TextView
        // HEADER and HEADING rows are 20sp, every other type 16sp.
        text.textSize = if (items[position].type == ItemType.HEADER || items[position].type == ItemType.HEADING) 20f else 16f
        // The text depends on the item's class, not its type: header parts skip nulls and join
        // with newlines, a section keeps only its text children, and any other class shows an
        // empty row.
        text.text = when (val item = items[position]) {
            is ArticleNativeHeaderModel -> listOfNotNull(item.rubric, item.title, item.subtitle, item.author).joinToString("\n")
            is ArticleNativeTextModel -> item.content
            is ArticleNativeSectionModel -> item.items.filterIsInstance<ArticleNativeTextModel>().joinToString("\n") { it.content }
            is NextArticleModel -> item.title.orEmpty()
            is ArticleParentIssueModel -> listOfNotNull(item.title, item.number).joinToString(" · ")
            else -> ""
        }
    }
}
