/*
 * Feeds a RecyclerView with a mixed list of article rows, sponsor rows and dividers held in the
 * public items list. getItemViewType maps each MenuItem to a number that onCreateViewHolder turns
 * back into a holder, so the two mappings must stay in step. Only article holders bind data: they
 * pass the article, its bookmark flag and the four click callbacks to the binding. Callers change
 * items directly and must notify the adapter themselves.
 */
package menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.midezo.kmm.logic.article.ArticleEntity
import databinding.ArticleItemBinding
import databinding.SponsorBinding

class MenuAdapter(
    val onArticleClicked: (ArticleEntity) -> Unit,
    val onArticleTopicClicked: (ArticleEntity) -> Unit,
    val onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
    val onSponsorClicked: (ArticleEntity) -> Unit,
    val sponsorBinder: (ViewGroup) -> ViewBinding
) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    val items = ArrayList<MenuItem>()
    var isLoading = false

    init {
        // Stable ids make RecyclerView rely on getItemId to tell rows apart across updates.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        // Article is 0, SponsorItem 1 and DividerItem 2; any number not handled in
        // onCreateViewHolder throws there.
        return when (val item = items[position]) {
            is MenuItem.Article -> 0
            MenuItem.DividerItem -> 2
            MenuItem.SponsorItem -> 1
        }
    }

    override fun getItemId(position: Int): Long {
        return when (val item = items[position]) {
            is MenuItem.Article -> item.article.id.hashCode().toLong()
            MenuItem.DividerItem -> -1
            MenuItem.SponsorItem -> 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MenuViewHolder {
        return when (viewType) {
            0 -> ArticleItemBinding.inflate(LayoutInflater.from(parent.context), parent).let {
                MenuViewHolder.ArticleViewHolder(
                    it,
                    onArticleClicked,
                    onArticleTopicClicked,
                    onArticleBookmarkClicked,
                    onSponsorClicked
                )
            }
            1 -> SponsorBinding.inflate(LayoutInflater.from(parent.context), parent).let {
                MenuViewHolder.SponsorViewHolder(it.root)
            }
            // Divider rows take their view from the sponsorBinder callback, not from
            // SponsorBinding, which type 1 uses.
            2 -> MenuViewHolder.DividerViewHolder(sponsorBinder(parent).root)
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    override fun onBindViewHolder(
        holder: MenuViewHolder,
        position: Int
    ) {
        // If position is past the end, nothing is bound and the holder keeps its earlier contents.
        items.getOrNull(position)?.let {
            holder.bind(it)
        }
    }

    override fun getItemCount(): Int = items.count()

    sealed class MenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: MenuItem)

        class DividerViewHolder(view: View): MenuViewHolder(view) {
            override fun bind(item: MenuItem) = Unit
        }

        class SponsorViewHolder(view: View): MenuViewHolder(view) {
            override fun bind(item: MenuItem) = Unit
        }

        class ArticleViewHolder(
            private val binding: ArticleItemBinding,
            private val onArticleClicked: (ArticleEntity) -> Unit,
            private val onArticleTopicClicked: (ArticleEntity) -> Unit,
            private val onArticleBookmarkClicked: (ArticleEntity, Boolean) -> Unit,
            private val onSponsorClicked: (ArticleEntity) -> Unit
        ) : MenuViewHolder(binding.root) {

            /**
             * Non-article items are skipped by the safe cast.
             */
            override fun bind(item: MenuItem) {
                (item as? MenuItem.Article)?.let {
                    binding.bind(
                        it.article, it.bookmark,
                        onArticleClicked, onArticleTopicClicked,
                        onArticleBookmarkClicked, onSponsorClicked
                    )
                }
            }
        }
    }

    sealed class MenuItem {
        object SponsorItem: MenuItem()
        data class Article(val article: ArticleEntity, val bookmark: Boolean): MenuItem()
        object DividerItem: MenuItem()
    }
}
