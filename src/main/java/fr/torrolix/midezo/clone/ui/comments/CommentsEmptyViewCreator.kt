/*
 * Builds the view shown when there are no comments. It inflates a NoteSeparatorBinding into the
 * given parent and fills its title and subtitle from the activity's string resources.
 */
package fr.torrolix.midezo.clone.ui.comments

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.universe.binding.NoteSeparatorBinding
import fr.torrolix.corsematin.R

class CommentsEmptyViewCreator(
    private val activity: CommentsActivity
) : Function1<ViewGroup, NoteSeparatorBinding> {
    override fun invoke(parent: ViewGroup): NoteSeparatorBinding {
        return NoteSeparatorBinding.inflate(LayoutInflater.from(parent.context), parent).apply {
            (titleView as TextView).text = activity.getString(R.string.comments_activity_empty_title)
            (subtitleView as TextView).text = activity.getString(R.string.comments_activity_empty_subtitle)
        }
    }
}
