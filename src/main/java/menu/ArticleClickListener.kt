/*
 * Handles clicks for two screens chosen by mode: mode 0 passes the subtopic item to the menu
 * section adapter's callback, while any other mode opens the article item in ArticlesActivity.
 */
package menu

import android.view.View
import com.midezo.kmm.logic.menu.MenuSectionSubtopic
import com.midezo.kmm.logic.story.StoryEntity
import app.common.IntentHelper
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity
import story.StoryFragment

class ArticleClickListener(
    private val mode: Int,
    private val owner: Any,
    private val item: Any
): View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            // owner and item are cast without checks, so a pair that does not match mode throws
            // ClassCastException.
            0 -> (owner as MenuSectionAdapter).onSubtopicClicked.invoke(item as MenuSectionSubtopic)
            else -> {
                val context = (owner as StoryFragment).requireContext()
                val category = listOf((item as StoryEntity.Article).article)

                val intent = ArticlesActivity.IntentFactory.createIntent(context, category, 0)
                IntentHelper.startActivity(context, intent, true)
            }
        }
    }
}
