/*
 * Binds a count header. Its title is text with an icon, and under it an optional count line. The
 * title is set twice: once in a post queued at construction and again on every bind. Both times
 * IconTextUtils.setTextWithIcon runs after the text is assigned.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.view.View
import article.adapter.ArticleBlockAdapter
import app.common.IconTextUtils
import databinding.CountBinding
import listeners.ArticleActions
import listeners.PagerActions

class PagerBinder(
    val binding: CountBinding,
    val listener: ArticleActions,
    val navListener: PagerActions
) : BlockViewHolder(binding) {


    init {
        // The post runs later than construction, once the view's queue reaches it, and sets the
        // same title that bind sets.
        binding.root.post {
            with(binding.titleText) {
                text = context.getString(R.string.title_view_all_pager)
                IconTextUtils.setTextWithIcon(this)
            }
        }

        binding.openButton.setOnClickListener {
        }
        binding.closeButton.setOnClickListener {

        }
    }

    override fun bind(item: ArticleBlockAdapter.BlockItem<*>) {
        (item as? ArticleBlockAdapter.BlockItem.CountItem)?.let { countItem ->
            val countText = binding.countText
            val count = countItem.count
            // A null count hides the count line. A count of 5 is passed to gallery_slide_count as
            // the string "5".
            if (count != null) {
                countText.visibility = View.VISIBLE
                countText.text = countText.context.getString(R.string.gallery_slide_count, count.toString())
            } else {
                countText.visibility = View.GONE
            }
        }
        with(binding.titleText) {
            text = context.getString(R.string.title_view_all_pager)
            IconTextUtils.setTextWithIcon(this)
        }
    }
}
