/*
 * Handles three click kinds: 0 passes a sponsor to an article block holder's callback, 1 forwards
 * host, item and the clicked view to xi.b, and any other kind parses a related article's URL and
 * opens it through DeepLinkRouter with false as its last argument.
 */
package app.listeners

import android.content.Context
import android.net.Uri
import android.view.View
import app.common.DeepLinkRouter
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.sponsor.SponsorEntity
import io.didomi.sdk.ij
import io.didomi.sdk.wi
import io.didomi.sdk.xi

class ItemClickListener(
    val kind: Int,
    val host: Any,
    val item: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host as ArticleBlockHolder).onSponsorClicked.invoke(item as SponsorEntity)
            1 -> xi.b(host as ij.a_2, item as wi.a_2, v)
            else -> DeepLinkRouter.openUri(host as Context, Uri.parse((item as ArticleBlockEntity.RelatedArticle).url), false)
        }
    }
}
