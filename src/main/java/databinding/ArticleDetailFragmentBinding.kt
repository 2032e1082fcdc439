/*
 * Inflates one reader page and finds its actions, loading and locked views and the block container
 * by id. All of them come from the same root, so every field belongs to one inflated tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The views of layout article_detail_fragment: one page of the article reader. */
class ArticleDetailFragmentBinding(
    private val rootView: View,
    val bookmark: Button,
    val share: Button,
    val loading: ProgressBar,
    val locked: TextView,
    val blocks: LinearLayout,
    val comments: Button,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * The parent only supplies layout parameters; the root is not attached, so the caller must
         * add it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): ArticleDetailFragmentBinding {
            val root = inflater.inflate(R.layout.article_detail_fragment, parent, false)
            // Each lookup searches from the root; a missing id fails here, in the non-null
            // constructor parameter, rather than leaving a null field.
            return ArticleDetailFragmentBinding(
                root,
                root.findViewById(R.id.article_detail_bookmark),
                root.findViewById(R.id.article_detail_share),
                root.findViewById(R.id.article_detail_loading),
                root.findViewById(R.id.article_detail_locked),
                root.findViewById(R.id.article_detail_blocks),
                root.findViewById(R.id.article_detail_comments),
            )
        }
    }
}
