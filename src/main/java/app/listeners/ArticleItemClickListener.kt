/*
 * Dispatches one click by kind, reading host and item as whatever the chosen branch needs. Kind 0
 * opens an article's first topic, 1 opens the article, 2 opens a native ad image, 3 invokes a
 * sponsor callback, and any other kind opens a related link's URL through DeepLinkRouter.
 */
package app.listeners

import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.article.holder.ImageHolder
import app.common.DeepLinkRouter
import app.nativead.ArticleNativeAdapter
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import fr.torrolix.midezo.clone.ui.chat.ChatAdapter

class ArticleItemClickListener(
    val kind: Int,
    val host: Any,
    val item: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            // Here host is the article and item the holder, the reverse of kind 0 in
            // ArticleActionClickListener; no topics means nothing happens.
            0 -> (host as ArticleEntity).topics.firstOrNull()?.let { (item as UniverseArticleViewHolder).onArticleTopicClicked.invoke(it) }
            1 -> (item as ChatAdapter.ArticleViewHolder).onArticleClicked.invoke(host as ArticleEntity)
            2 -> {
                val model = host as ArticleNativeAdapter.ArticleModel
                val holder = item as ImageHolder
                model.onClickListener?.invoke(holder.binding.articleImage as ImageView, holder.imageUrl)
            }
            // The function type is cast without a runtime check on its parameter, so a mismatch
            // only fails when invoked.
            3 -> (host as (SponsorEntity) -> Unit).invoke(item as SponsorEntity)
            else -> DeepLinkRouter.openUri(host as Context, Uri.parse((item as ArticleBlockEntity.RelatedLinks.Link).url), false)
        }
    }

    /**
     * Arguments swap places here: the article becomes host and the holder item, exactly as branch
     * 1 casts them.
     */
    constructor(item: ArticleEntity, host: ChatAdapter.ArticleViewHolder) : this(1, item, host)
}
