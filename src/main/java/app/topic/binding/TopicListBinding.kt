/*
 * View binding for the topic preferences layout. Unlike the onboarding bindings, inflate takes the
 * parent so the layout params come from it, yet the view is still not attached.
 */
package app.topic.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import fr.torrolix.midezo.clone.R

/** Binding of the topic preferences list: [list] holds one choice per topic. */
class TopicListBinding(
    private val rootView: ScrollView,
    val list: LinearLayout,
) : ViewBinding {
    override fun getRoot(): ScrollView = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): TopicListBinding {
            val root = inflater.inflate(R.layout.fragment_topic_preferences, parent, false)
            // A missing list throws NullPointerException naming its resource. A root or list of
            // another type throws ClassCastException at the casts below.
            val list = ViewBindings.findChildViewById<View>(root, R.id.topicPreferencesList)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.topicPreferencesList))
            return TopicListBinding(root as ScrollView, list as LinearLayout)
        }
    }
}
