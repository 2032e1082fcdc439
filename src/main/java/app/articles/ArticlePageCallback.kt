/*
 * Forwards each ViewPager2 page selection to the activity's view model, storing the new index and
 * re-sending the current comments-enabled flag.
 */
package app.articles

import androidx.viewpager2.widget.ViewPager2
import fr.torrolix.midezo.clone.ui.article.ArticlesActivity

internal class ArticlePageCallback(
    private val activity: ArticlesActivity,
) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        activity.getViewModel().setCurrentIndex(position)

        activity.getViewModel().showComments(activity.commentsEnabled.value)
    }
}
