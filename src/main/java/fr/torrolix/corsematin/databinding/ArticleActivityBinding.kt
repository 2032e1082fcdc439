/*
 * Inflates layout article_activity detached from any parent and keeps the root frame together with
 * the pager, the loading indicator and its label, each found by id. The caller attaches getRoot
 * itself.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import fr.torrolix.midezo.clone.R

/** The views of layout article_activity: the article pager and its loading state. */
class ArticleActivityBinding(
    private val rootView: FrameLayout,
    val articlesActivityPager: ViewPager2,
    val articlesActivityLoadingIndicator: ProgressBar,
    val articlesActivityLoadingLabel: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ArticleActivityBinding {
            // With no parent, the result is the layout's own root, and the cast throws unless that
            // root is a FrameLayout.
            val root = inflater.inflate(R.layout.article_activity, null, false) as FrameLayout
            return ArticleActivityBinding(
                root,
                root.findViewById(R.id.articles_activity_pager),
                root.findViewById(R.id.articles_activity_loading_indicator),
                root.findViewById(R.id.articles_activity_loading_label),
            )
        }
    }
}
