/*
 * Binds an article info block: the general text becomes the title, and only titles not flagged
 * right-to-left get the icon that IconTextUtils adds to the TextView.
 */
package app.article.blocks

import app.common.IconTextUtils
import app.views.ArticleTitleViews
import article.adapter.ArticleBlockAdapter.BlockItem

class ArticleTitleBinder(
    private val views: ArticleTitleViews
) : BlockViewHolder(views) {

    override fun bind(item: BlockItem<*>) {
        val infoItem = (item as? BlockItem.ArticleInfoItem) ?: return
        val articleInfo = infoItem.data ?: return

        // Title
        val title = views.title
        title.text = articleInfo.general
        if (!articleInfo.isRtlTitle) {
            IconTextUtils.setTextWithIcon(title)
        }
    }
}
