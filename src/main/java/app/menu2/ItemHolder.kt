/*
 * Flattens menu sections into one row list for a RecyclerView. setSectionsList rebuilds items as a
 * header per section followed by an entry per section item, then redraws everything. Rows have two
 * view types, header or item. onBindViewHolder fills a shared label and, for an expanded topic,
 * adds a child row per sub-topic. The items list is public so SectionDecoration reads the same
 * positions to put space above headers.
 */
package app.menu2

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midezo.kmm.logic.menu.MenuSectionEntity
import com.midezo.kmm.logic.menu.MenuSectionItemEntity
import com.midezo.kmm.logic.menu.MenuSectionSubtopic
import fr.torrolix.midezo.clone.R
import fr.torrolix.midezo.clone.ui.menu.MenuItemClickAdapter
import menu.ArticleClickListener
import menu.MenuItem

/** The menu's sections: each section's title, then its items, a topic with its sub-topics. */
class ItemHolder(private val onItemClicked: MenuItemClickAdapter) : RecyclerView.Adapter<ItemHolder.RowHolder>() {

    val items = ArrayList<MenuItem>()

    /** A sub-topic opens its topic. */
    val onSubtopicClicked: (MenuSectionSubtopic) -> Unit = { onItemClicked.openTopic(it.topic) }

    /**
     * Example: sections with 3 and 2 items give 7 rows, with headers at 0 and 4. Topic and Topics
     * entries are built with collapsed set to false, so their sub-topics are shown.
     */
    fun setSectionsList(sections: List<MenuSectionEntity>) {
        items.clear()
        sections.forEach { section ->
            items.add(MenuItem.Header(section.title, section.style))
            section.items.forEach { item ->
                items.add(
                    when (item) {
                        is MenuSectionItemEntity.App -> MenuItem.Entry.App(item, section.style)
                        is MenuSectionItemEntity.Link -> MenuItem.Entry.Link(item, section.style)
                        is MenuSectionItemEntity.Topic -> MenuItem.Entry.Topic(item, section.style, false)
                        is MenuSectionItemEntity.SearchMyCity -> MenuItem.SearchMyCity(item, section.style)
                        is MenuSectionItemEntity.Topics -> MenuItem.Entry.Topics(item, section.style, false)
                    }
                )
            }
        }
        @Suppress("NotifyDataSetChanged")
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Only headers get TYPE_HEADER; entries and SearchMyCity rows all use the item layout.
     */
    override fun getItemViewType(position: Int): Int = if (items[position] is MenuItem.Header) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        val layout = if (viewType == TYPE_HEADER) R.layout.menu_section_header else R.layout.menu_section_item
        return RowHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        val label = holder.itemView.findViewById<TextView>(R.id.menuSectionLabel)
        val children = holder.itemView.findViewById<LinearLayout?>(R.id.menuSectionChildren)
        // Holders are recycled, so a previous bind's sub-topic rows and click listener are removed
        // before the row is filled; without this a header could keep an earlier entry's click.
        children?.removeAllViews()
        holder.itemView.setOnClickListener(null)
        when (item) {
            is MenuItem.Header -> label.text = item.title
            is MenuItem.SearchMyCity -> label.text = item.item.label
            is MenuItem.Entry -> {
                label.text = item.item.label
                // Only entries are clickable; a header or SearchMyCity row shows its label with no
                // listener.
                holder.itemView.setOnClickListener { onItemClicked(item) }
                val subtopics = when (item) {
                    is MenuItem.Entry.Topic -> item.item.children.takeUnless { item.collapsed }
                    is MenuItem.Entry.Topics -> item.item.children.takeUnless { item.collapsed }
                    else -> null
                }
                // A collapsed or non-topic entry gives null, which orEmpty turns into no rows.
                // Each row is inflated against children for its layout params but attached by
                // addView; when the layout has no children container, rows are inflated and never
                // added.
                subtopics.orEmpty().forEach { subtopic ->
                    val row = LayoutInflater.from(holder.itemView.context).inflate(R.layout.menu_section_subtopic, children, false) as TextView
                    row.text = subtopic.label
                    row.setOnClickListener(ArticleClickListener(0, this, subtopic))
                    children?.addView(row)
                }
            }
        }
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    /** A search row of another version (menu.MenuClickListener kind 0); this list has none and nothing creates one. */
    abstract class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract val binding: Binding
        abstract val onSearch: (String) -> Unit
        abstract class Binding { abstract val searchLayout: com.google.android.material.textfield.TextInputLayout }
    }

    /** A space above each section but the first. */
    class SectionDecoration(context: Context, private val adapter: ItemHolder) : RecyclerView.ItemDecoration() {
        private val space = context.resources.getDimensionPixelSize(R.dimen.menu_section_space)

        /**
         * position > 0 skips the first section and also NO_POSITION (-1), and getOrNull covers a
         * position past the end of items. With headers at 0 and 4, only row 4 gets the space.
         */
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position > 0 && adapter.items.getOrNull(position) is MenuItem.Header) outRect.top = space
        }
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
