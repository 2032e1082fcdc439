/*
 * Dispatches one click to one of four actions picked by the integer kind, casting the untyped host
 * and item to what that action expects; a mismatched pair throws ClassCastException. Kind 0
 * bookmarks an article, 1 opens its first topic, 2 forwards a native ad layout click, and any
 * other value records a session click before handing a service to a profile handler.
 */
package app.listeners

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.article.holder.ParentIssueViewHolder
import app.nativead.ArticleNativeAdapter
import app.profile.ProfileItemActionHandler
import app.services.ThirdPartyService
import app.session.SessionHolder
import com.midezo.kmm.logic.article.ArticleEntity
import fr.torrolix.midezo.clone.ui.chat.ChatAdapter

class ArticleActionClickListener(
    val kind: Int,
    val host: Any,
    val item: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (host as UniverseArticleViewHolder).onArticleBookmarkClicked.invoke(item as ArticleEntity)
            // An article with no topics makes this a no-op; only the first topic is ever passed
            // on.
            1 -> (item as ArticleEntity).topics.firstOrNull()
                ?.let { (host as ChatAdapter.ArticleViewHolder).onTopicClicked.invoke(it) }
            2 -> {
                val model = host as ArticleNativeAdapter.ArticleModel
                val holder = item as ParentIssueViewHolder
                model.onClickListener?.invoke(holder.binding.parentConstraint as ConstraintLayout, model)
            }
            else -> {
                SessionHolder.instance.onItemClicked()
                (host as ProfileItemActionHandler).invoke(item as ThirdPartyService)
            }
        }
    }

    /**
     * Fixes kind to 1 so the argument types line up with the casts in that branch.
     */
    constructor(item: ArticleEntity, host: ChatAdapter.ArticleViewHolder) : this(1, host, item)
}
