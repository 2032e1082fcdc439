/*
 * Inflates layout universe_activity detached and keeps the root LinearLayout with the topic's
 * toolbar and its page container, both found by id.
 */
package fr.torrolix.corsematin.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import fr.torrolix.midezo.clone.R

/** The views of layout universe_activity: a topic's toolbar and the container of its page. */
class UniverseActivityBinding(
    private val rootView: LinearLayout,
    val topicActivityToolbar: Toolbar,
    val topicActivityContainer: FrameLayout,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): UniverseActivityBinding {
            // The cast throws unless the root is a LinearLayout. A missing id makes findViewById
            // yield null, which the non-null constructor parameters reject.
            val root = inflater.inflate(R.layout.universe_activity, null, false) as LinearLayout
            return UniverseActivityBinding(
                root,
                root.findViewById(R.id.topic_activity_toolbar),
                root.findViewById(R.id.topic_activity_container),
            )
        }
    }
}
