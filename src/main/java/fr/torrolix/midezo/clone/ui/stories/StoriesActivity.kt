/*
 * Shows a sequence of stories full screen in a ViewPager2, one StoryFragment per story, with a row
 * of progress bars and a topic label above it. onCreate inflates the layout, checks its views and
 * wraps them in the binding. It then collects three view-model flows: the story list refills the
 * adapter and rebuilds the bars, the progress state moves the pager, updates the label and fills
 * the bars, and the error flow reports errors. Swiping is turned off, so only progress updates
 * change the page. Stories are requested only when the view model holds none yet.
 */
package fr.torrolix.midezo.clone.ui.stories

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.core.os.bundleOf
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.topic.binding.SettingsSwitchBinding
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.midezo.kmm.logic.story.StoryEntity
import app.deeplink.launchWithLifecycle as collectWhileStarted
import extensions.finishWithFadeOut
import extensions.showError
import fr.torrolix.corsematin.R
import story.state.StoryProgress
import story.StoryFragment
import screen.BaseActivity
import stories.viewmodel.StoriesViewModel

class StoriesActivity : BaseActivity() {

    private lateinit var binding: SettingsSwitchBinding

    private val pagerAdapter by lazy { StoriesPagerAdapter(this) }

    private val viewModel by viewModels<StoriesViewModel>()

    /**
     * Keeps its own copy of the story list for the item count; each fragment gets only its
     * position under the argument key, not the story entity itself.
     */
    class StoriesPagerAdapter(fragmentActivity: StoriesActivity) : FragmentStateAdapter(fragmentActivity) {

        val stories = arrayListOf<StoryEntity>()

        override fun getItemCount(): Int {
            return stories.size
        }

        override fun createFragment(position: Int): Fragment {
            return StoryFragment().apply {
                arguments = bundleOf("StoryFragment.ARG_STORY_INDEX" to position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent so it can become the content view; its root is cast to
        // ConstraintLayout when the binding is built.
        val root = layoutInflater.inflate(R.layout.stories_activity, null, false)

        // Every required child of the layout must be present
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(id)))

        val closeButton = ViewBindings.findChildViewById<View>(root, R.id.storiesActivityCloseButton) as ImageView?
            ?: throw missingView(R.id.storiesActivityCloseButton)
        // The guideline is only checked for presence and is not kept.
        ViewBindings.findChildViewById<View>(root, R.id.storiesActivityGuidelineProgressBackground) as Guideline?
            ?: throw missingView(R.id.storiesActivityGuidelineProgressBackground)
        val pager = ViewBindings.findChildViewById<View>(root, R.id.storiesActivityPager) as ViewPager2?
            ?: throw missingView(R.id.storiesActivityPager)
        val progressContainer = ViewBindings.findChildViewById<View>(root, R.id.storiesActivityProgressContainer) as LinearLayout?
            ?: throw missingView(R.id.storiesActivityProgressContainer)
        val topic = ViewBindings.findChildViewById<View>(root, R.id.storiesActivityTopic) as TextView?
            ?: throw missingView(R.id.storiesActivityTopic)
        binding = SettingsSwitchBinding(
            root as ConstraintLayout,
            closeButton, //icon
            pager, //firstSwitch
            progressContainer, //secondSwitch
            topic //title
        )
        setContentView(binding.root)

        with(binding.firstSwitch as ViewPager2) {
            adapter = pagerAdapter
            // Keeps up to two pages on each side of the current one alive; with user input off,
            // the pager moves only through setCurrentItem in the progress collector.
            offscreenPageLimit = 2
            isUserInputEnabled = false
        }

        (binding.icon as ImageView).setOnClickListener {
            finishWithFadeOut()
        }

        collectWhileStarted( {
            viewModel.stories
                .collect { stories ->
                    pagerAdapter.stories.clear()
                    pagerAdapter.stories.addAll(stories)
                    pagerAdapter.notifyDataSetChanged()

                    val linearProgressContainer = (binding.secondSwitch as LinearLayout)
                    // Bars are rebuilt only when the count changes, so a new list of the same size
                    // keeps the existing bars and their progress; five bars and three stories
                    // means all five are removed and three are added.
                    if (linearProgressContainer.childCount != stories.size) {
                        linearProgressContainer.removeAllViews()
                        repeat(stories.size) {
                            linearProgressContainer.addView(
                                layoutInflater.inflate(
                                    R.layout.stories_progress_bar,
                                    null,
                                    false
                                ).apply {
                                    this as LinearProgressIndicator
                                    progress = 0
                                    // Width 0 with weight 1 and height -2 (wrap content); with
                                    // weightSum set to the story count, each bar gets an equal
                                    // share, such as a quarter of the row for four stories.
                                    layoutParams = LinearLayout.LayoutParams(
                                        0,
                                        -2,
                                        1.0f
                                    )
                                })
                        }
                        linearProgressContainer.weightSum = stories.size.toFloat()
                    }
                }
        }, {
            viewModel.progress.collect {
                val story = it
                // Completion finishes the screen, but this collector still runs the indexed check
                // below.
                if (story is StoryProgress.CompletedProgress) {
                    finishWithFadeOut()
                }
                if (story is StoryProgress.IndexedProgress) {
                    (binding.firstSwitch as ViewPager2).run {
                        // The pager jumps without animation, and the topic label is recomputed
                        // only when the index changes, not on every progress tick.
                        if (currentItem != story.index) {
                            setCurrentItem(story.index, false)
                            val topicText =
                                when (val storyData = story.stories.getOrNull(story.index)) {
                                    is StoryEntity.Article -> {
                                        if (storyData.article.sponsor?.label != null) getString(R.string.storiesActivity_sponsor)
                                        else storyData.label
                                    }

                                    is StoryEntity.Web -> {
                                        getString(R.string.storiesActivity_sponsor)
                                    }

                                    else -> null
                                }
                            binding.title.text = topicText

                            binding.title.visibility =
                                if (topicText != null) View.VISIBLE
                                else View.GONE
                        }
                    }
                    val linearProgressContainer = (binding.secondSwitch as LinearLayout)
                    // Stops at the first child that is not a progress bar
                    repeat(linearProgressContainer.childCount) { index ->
                        (linearProgressContainer.getChildAt(index) as? LinearProgressIndicator)?.setProgressCompat(
                            when {
                                // Bars before the current story are full, the current one shows
                                // its progress and later ones are empty; four bars at index 2 with
                                // progress 40 give 100, 100, 40 and 0.
                                index < story.index -> 100

                                index == story.index -> story.progress

                                else -> 0
                            }, true
                        ) ?: return@collect
                    }
                }
            }
        }, {
            viewModel.error.collect {
                // A null value means no error and shows nothing.
                if (it != null) showError(this, it)
            }
        }
        )
        // After a turn the view model still holds the stories and plays on where it was.
        if (viewModel.stories.value.isEmpty())
            viewModel.loadStories()
    }


    /** Another version's view model factory of the screen; nothing here uses it. */
    class StoriesFactory(val activity: StoriesActivity)

    private companion object {

        const val DEFAULT_INDEX = 0
    }
}
