/*
 * Wraps an entry layout whose root is the title TextView, so getRoot and title return the same
 * object.
 */
package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The article_block_related_entry layout: one related article; its root is the title. */
class RelatedArticleEntryBinding(private val rootView: TextView) : ViewBinding {
    override fun getRoot(): TextView = rootView

    val title: TextView get() = rootView

    companion object {
        /**
         * The parent only lends layout params because attachToRoot is false; the cast fails if the
         * layout's root stops being a TextView.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): RelatedArticleEntryBinding =
            RelatedArticleEntryBinding(inflater.inflate(R.layout.article_block_related_entry, parent, false) as TextView)
    }
}
