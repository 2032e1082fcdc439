/*
 * Loads the stories through a StoryManager, puts unread ones before read ones, then plays them one
 * after another, publishing progress and marking each unread article story read once its time is
 * up. loadStories starts a single job that first collects the manager's stories flow and only then
 * plays, so playback always uses the last list the flow delivered. Stories, progress and errors go
 * out as read-only StateFlows.
 */
package stories.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.story.StoryDataSource
import com.midezo.kmm.logic.story.StoryDependencies
import com.midezo.kmm.logic.story.StoryEntity
import com.midezo.kmm.logic.story.StoryManager
import di.ServiceLocator
import fr.priralin.kmm.core.cache.CacheResult
import kit.Kit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import story.state.StoryProgress

/**
 * The stories screen: the stories, each shown for [STORY_DURATION_MS] while its bar fills, then the
 * next one; an article story seen to its end is kept as read. Unread stories come first.
 */
class StoriesViewModel(private val manager: () -> StoryManager) : ViewModel() {

    /**
     * manager is a function, so every manager() call here builds a new StoryManager from the Kit's
     * cache store, the service locator's storage and a content REST client.
     */
    constructor() : this({
        val kit = Kit.get()
        StoryManager(StoryDependencies(kit.cacheStore, ServiceLocator.storage, StoryDataSource(kit.getRestClient(Kit.REST_CONTENT))))
    })

    private val storiesState = MutableStateFlow<List<StoryEntity>>(emptyList())
    val stories: StateFlow<List<StoryEntity>> = storiesState.asStateFlow()

    private val progressState = MutableStateFlow<StoryProgress?>(null)
    val progress: StateFlow<StoryProgress?> = progressState.asStateFlow()

    private val errorState = MutableStateFlow<Throwable?>(null)
    val error: StateFlow<Throwable?> = errorState.asStateFlow()

    private var job: Job? = null

    fun loadStories() {
        // Cancelling the previous job stops its collection and playback, so two loops never write
        // progressState at once.
        job?.cancel()
        job = viewModelScope.launch {
            manager().getStoriesFlow().collect { result ->
                if (result is CacheResult.CacheFailure) {
                    errorState.value = result.cause
                } else {
                    val all = result.value().data
                    // A stable split: for example [A read, B, C read] becomes [B, A, C].
                    storiesState.value = all.filter { !it.read } + all.filter { it.read }
                }
            }
            // Playback waits for the stories flow to complete; a flow that never completes never
            // starts it.
            play()
        }
    }

    private suspend fun play() {
        val list = storiesState.value
        for (index in list.indices) {
            // 0..STEPS gives 21 updates (0, 5, … 100 percent), each followed by 250 ms, so a story
            // lasts about 5.25 s.
            for (step in 0..STEPS) {
                // Passes the current list rather than the snapshot, so stories already marked read
                // show as such.
                progressState.value = StoryProgress.IndexedProgress(index, step * 100 / STEPS, storiesState.value)
                delay(STORY_DURATION_MS / STEPS)
            }
            // Reads the current list, which markAsRead may have replaced; replacement keeps its
            // size, so index still matches.
            val story = storiesState.value[index]
            if (story is StoryEntity.Article && !story.read) markAsRead(index, story)
        }
        // An empty list never reports completion.
        if (list.isNotEmpty()) progressState.value = StoryProgress.CompletedProgress
    }

    private suspend fun markAsRead(index: Int, story: StoryEntity.Article) {
        manager().markAsRead(story).collect { result ->
            if (result !is CacheResult.CacheFailure) {
                val marked = result.value().data
                // Replacing the item in a copy gives the StateFlow a new list, so collectors see
                // the change.
                storiesState.value = storiesState.value.toMutableList().also { it[index] = marked }
            }
        }
    }

    companion object {
        const val STORY_DURATION_MS = 5_000L
        private const val STEPS = 20
    }
}
