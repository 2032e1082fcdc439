/*
 * Holds two view bindings built the same way. Each inflate call inflates its layout against the
 * parent, adds it only when asked, and looks up one child by id for the binding's constructor.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of feed_topics: a row of topic tags (TopicsHolder). */
class TopicsBinding(private val rootView: View, val topicsRecycler: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): TopicsBinding {
            val root = inflater.inflate(R.layout.feed_topics, parent, false).also { if (attachToParent) parent.addView(it) }
            return TopicsBinding(root, root.findViewById(R.id.feedTopicsRecycler))
        }
    }
}

/** Binding of feed_tag_item: one topic tag. */
class TagItemBinding(private val rootView: View, val tagText: TextView) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean): TagItemBinding {
            val root = inflater.inflate(R.layout.feed_tag_item, parent, false).also { if (attachToParent) parent.addView(it) }
            // findViewById is generic here, so the constructor's TextView parameter decides the
            // type the view is looked up as.
            return TagItemBinding(root, root.findViewById(R.id.feedTagText))
        }
    }
}
