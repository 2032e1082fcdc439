/*
 * Shows one story of the activity-scoped StoriesViewModel, taken by index from its current list
 * when the view is created; later changes to that list do not update the page. An article fills
 * the title and picture and wires the read button; a web story hides those views and hosts a child
 * WebStoryFragment.
 */
package story

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.story.WebStoryFragment
import com.bumptech.glide.Glide
import com.midezo.kmm.logic.story.StoryEntity
import fr.torrolix.midezo.clone.R
import menu.ArticleClickListener
import stories.viewmodel.StoriesViewModel

/**
 * One page of the stories screen, the story at its ARG_STORY_INDEX: an article (picture, title,
 * a button that opens it in the reader), or a web page (WebStoryFragment).
 */
class StoryFragment : Fragment() {

    /**
     * Scoped to the activity, so every page reads the same stories list.
     */
    private val viewModel by activityViewModels<StoriesViewModel>()

    /**
     * requireArguments throws when no arguments were set; a missing index key reads as 0.
     */
    private val index: Int get() = requireArguments().getInt(ARG_STORY_INDEX)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.story_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An index past the list, such as before stories load, leaves the inflated layout empty.
        val story = viewModel.stories.value.getOrNull(index) ?: return
        val title = view.findViewById<TextView>(R.id.storyFragmentTitle)
        val image = view.findViewById<ImageView>(R.id.storyFragmentImage)
        val read = view.findViewById<Button>(R.id.storyFragmentReadButton)
        when (story) {
            is StoryEntity.Article -> {
                title.text = story.article.title
                story.article.picture?.let { Glide.with(image).load(it.url).into(image) }
                // A missing picture clears the description along with leaving the image unset.
                image.contentDescription = story.article.picture?.alt
                read.setOnClickListener(ArticleClickListener(1, this, story))
            }
            is StoryEntity.Web -> {
                title.isVisible = false
                image.isVisible = false
                read.isVisible = false
                // Adding only into an empty container keeps a recreated view from stacking a
                // second web fragment over the one the child manager restored.
                if (childFragmentManager.findFragmentById(R.id.storyFragmentWebContainer) == null) {
                    childFragmentManager.commit { add(R.id.storyFragmentWebContainer, WebStoryFragment.newInstance(story)) }
                }
            }
        }
    }

    companion object {
        const val ARG_STORY_INDEX = "StoryFragment.ARG_STORY_INDEX"
    }
}
