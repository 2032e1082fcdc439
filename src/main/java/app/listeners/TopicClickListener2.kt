package app.listeners

import android.view.View
import android.widget.ImageButton
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import app.collections.CollectionUtils
import app.topic.preferences.ZalbeNixViewHolder
import tv.melsadex.sdk.utils.ViewUtils
import tv.melsadex.sdk.utils.browser.BrowserActivity

/** Click listener whose behaviour depends on [action]; [first] and [second] are the objects it acts on. */
class TopicClickListener2(val action: Int, val first: Any, val second: Any) : View.OnClickListener {

    /**
     * Expected pairs: action 0 takes (ArticleEntity, ArticleViewHolder), action 1 takes
     * (ZalbeNixViewHolder, ZalbeNixEntity), and any other action takes
     * (BrowserActivity, ImageButton).
     */
    override fun onClick(view: View) {
        val second = second
        val first = first
        when (action) {
            0 -> {
                // Only the first topic is used. A click on an article with no topics does nothing.
                val topic = CollectionUtils.firstOrNull((first as ArticleEntity).topics)
                if (topic != null) {
                    (second as ArticleViewHolder).onArticleTopicClicked(topic)
                }
            }

            1 -> (first as ZalbeNixViewHolder).onTopicClicked(second as ZalbeNixEntity)

            else -> {
                val activity = first as BrowserActivity
                val dpToPx = ViewUtils.dpToPx(activity.applicationContext, 4)
                val window = activity.v
                if (window != null) {
                    // The vertical offset is negative, which lifts the dropdown up. For example, a
                    // 112px dimension with 4dp = 8px gives -104. toInt() truncates any fractional
                    // pixels.
                    val y = activity.resources.getDimension(2131166741).toInt() * -1 + dpToPx
                    window.showAsDropDown(second as ImageButton, 0, y)
                }
            }
        }
    }
}
