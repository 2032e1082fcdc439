/*
 * Routes a click by kind. Kind 0 passes an article to its holder's callback, and kind 1 passes a
 * subtopic to its holder's callback. Kind 2 calls rl.d with target, the button and the clicked
 * view. Other kinds open the web story's URL.
 */
package app.listeners

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.common.IntentHelper
import app.menu.SubtopicViewHolder
import app.story.WebStoryFragment
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.menu.MenuSectionSubtopic
import com.midezo.kmm.logic.story.StoryEntity
import io.didomi.sdk.rl

class ItemClickHandler(val kind: Int, val target: Any?, val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> with(target as ArticleBlockHolder) { onArticleClicked.invoke(payload as ArticleEntity) }
            1 -> with(target as SubtopicViewHolder) { onSubtopicClicked.invoke(payload as MenuSectionSubtopic) }
            2 -> rl.d(target as rl, payload as AppCompatButton, view)
            else -> {
                // requireContext throws if the fragment is no longer attached when the click
                // arrives.
                val context = (target as WebStoryFragment).requireContext()
                IntentHelper.openUrl(context, (payload as StoryEntity.Web).url)
            }
        }
    }
}
