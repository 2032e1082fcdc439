package app.article.blocks

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.common.IconTextUtils
import app.listeners.ArticleItemClickListener
import app.views.PodcastListBinding
import article.adapter.ArticleBlockAdapter.BlockItem

class RelatedLinksBinder(
    private val views: PodcastListBinding
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        // Any other block type or a null payload returns early and leaves the views as they are.
        val relatedLinksItem = (item as? BlockItem.RelatedLinksItem) ?: return
        val articleRelatedLinks = relatedLinksItem.data ?: return

        val context = views.root.context
        views.title.text = articleRelatedLinks.title ?: context.getString(R.string.liens_relatifs)

        for (link in articleRelatedLinks.links) {
            val container = views.container as LinearLayout
            // attachToRoot is false, so the container only supplies layout params; the view is
            // added with addView below.
            val linkView = LayoutInflater.from(context).inflate(
                R.layout.item_article_link,
                container,
                false
            ) as TextView

            val title = link.title
            val isExternal = link.isExternal
            // Internal links get an icon in front of the title
            val spannable = if (isExternal) {
                SpannableString(title)
            } else {
                IconTextUtils.createIconSpannable(context, linkView.textSize.toInt(), title, true)
            }
            // The underline runs from 0 to the title length, so a 12-character title underlines
            // positions 0 to 11.
            spannable.setSpan(UnderlineSpan(), 0, title.length, 0)

            linkView.text = spannable
            linkView.setOnClickListener(ArticleItemClickListener(4, context, link))
            container.addView(linkView)
        }
    }
}
