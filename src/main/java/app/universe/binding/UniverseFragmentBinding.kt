/*
 * Inflates universe_fragment, finds the swipe refresh and the feed's RecyclerView by id, and keeps
 * the root as a FrameLayout, so a different root type fails the cast.
 */
package app.universe.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** Binding of universe_fragment: a topic's feed under pull to refresh. */
class UniverseFragmentBinding(
    private val rootView: FrameLayout,
    val swipeRefresh: SwipeRefreshLayout,
    val topicRecyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): UniverseFragmentBinding {
            val root = inflater.inflate(R.layout.universe_fragment, parent, false) as FrameLayout
            // The root is inflated detached to get the parent's layout params, then added only
            // when asked and only when a parent exists.
            if (attachToParent) parent?.addView(root)
            return UniverseFragmentBinding(root, root.findViewById(R.id.swipeRefresh), root.findViewById(R.id.topicRecyclerView))
        }
    }
}
