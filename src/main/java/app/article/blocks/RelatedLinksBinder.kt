/*
 * Renders an article's related links as underlined TextViews inflated from item_article_link into
 * the holder's LinearLayout container. The container is emptied before the loop, so rebinding a
 * recycled holder replaces the old links instead of adding to them, and an empty link list leaves
 * it empty. Each link opens its URL through DeepLinkRouter when tapped.
 */
package app.article.blocks

import fr.torrolix.midezo.clone.R
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.common.IconTextUtils
import app.common.DeepLinkRouter
import android.net.Uri
import app.views.PodcastListBinding
import article.adapter.ArticleBlockAdapter.BlockItem

class RelatedLinksBinder(
    private val views: PodcastListBinding
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val relatedLinksItem = (item as? BlockItem.RelatedLinksItem) ?: return
        val articleRelatedLinks = relatedLinksItem.data ?: return

        val context = views.root.context
        // A null title falls back to the liens_relatifs string resource.
        views.title.text = articleRelatedLinks.title ?: context.getString(R.string.liens_relatifs)

        (views.container as LinearLayout).removeAllViews()
        for (link in articleRelatedLinks.links) {
            val container = views.container as LinearLayout
            // Inflated with attachToRoot false so the container supplies the layout params while
            // addView below does the attaching.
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
            // The underline covers characters 0 up to the title's length.
            spannable.setSpan(UnderlineSpan(), 0, title.length, 0)

            linkView.text = spannable
            // ArticleItemClickListener kind 4 (app.listeners, not built yet) does this: the link opens as a deep link.
            linkView.setOnClickListener { DeepLinkRouter.openUri(context, Uri.parse(link.url), false) }
            container.addView(linkView)
        }
    }
}
