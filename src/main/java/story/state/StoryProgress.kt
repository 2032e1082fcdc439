package story.state

import com.midezo.kmm.logic.story.StoryEntity

/** Where the stories are: at [index], [progress] percent through it, or all seen. */
sealed class StoryProgress {
    data class IndexedProgress(val index: Int, val progress: Int, val stories: List<StoryEntity>) : StoryProgress()

    object CompletedProgress : StoryProgress()
}
