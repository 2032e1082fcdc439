/*
 * Holds the selected topic and drives paginated loading of its universe blocks, using
 * UniverseCacheFunction2 kind 0 as the page loader. A topic has to be set before any page loads,
 * because the loader throws when it is null. refresh and sendTracking return early when there is
 * no topic.
 */
package app.callbacks

import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.tracking.TrackingEntity
import com.midezo.kmm.logic.universe.UniverseBlockEntity
import com.midezo.kmm.logic.universe.UniverseManager
import injection.LogicModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import pagination.PaginatedState
import pagination.PaginatedViewModel
import repository.UniverseRepository
import tracking.TrackingService

class UniverseViewModel : PaginatedViewModel<UniverseBlockEntity>() {
    val universeSource: UniverseRepository =
        UniverseRepository(LogicModule.universeManager.value as UniverseManager, LogicModule.userManager(), LogicModule.profileManager())
    val topic: MutableStateFlow<TopicEntity?> = MutableStateFlow(null)
    val topicFlow: StateFlow<TopicEntity?> = topic.asStateFlow()

    @Suppress("UNCHECKED_CAST")
    override fun createPageLoader(): (Int, Boolean) -> fr.priralin.kmm.core.cache.CacheFlow<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>> =
        UniverseCacheFunction2(this, 0) as (Int, Boolean) -> fr.priralin.kmm.core.cache.CacheFlow<ResultWrapper.PaginatedResult<List<UniverseBlockEntity>>>

    /**
     * Trace: nothing happens while loading or without a topic. On the main thread, an empty item
     * list also stops the call. Otherwise a needed reload or forceRefresh reloads page 1, and if
     * neither applies the next page loads when hasNextPage. Off the main thread, page 1 is always
     * reloaded.
     */
    fun refresh(isMainThread: Boolean, forceRefresh: Boolean) {
        if (topic.value == null) return
        val value = state.value as PaginatedState<*>
        if (value.isLoading) return
        if (isMainThread) {
            if (value.items.isEmpty()) return
        }
        if (!isMainThread || value.needsReload || forceRefresh) {
            loadPage(1, forceRefresh)
            return
        }
        if (value.hasNextPage) {
            loadNextPage()
        }
    }

    fun setTopic(newTopic: TopicEntity) {
        // Selecting a topic with the same id does nothing. A new topic replaces the value and
        // reloads page 1 with the flag set to true.
        if (topic.value?.id == newTopic.id) return
        topic.update { newTopic }
        loadPage(1, true)
    }

    /** [setTopic] under the name the topic page uses. */
    fun onTopicChanged(newTopic: TopicEntity) = setTopic(newTopic)

    /** Loads page 1 again for the user as they are now (blocks depend on the profile); [force] skips the cache. */
    fun applyProfile(force: Boolean) = refresh(false, force)

    fun sendTracking(force: Boolean) {
        // trackingState pairs a sent flag with the tracker. Unless force is set, tracking runs
        // only while the flag is false, and it needs both a tracker and a topic. Afterwards the
        // flag is set to true, so later calls without force are skipped.
        val xParam = trackingState
        val pair = xParam.value
        val trackedKeyEntity = pair.first
        val tracker = pair.second
        if (!force && trackedKeyEntity) return
        if (tracker == null) return
        val currentTopic = topic.value ?: return
        TrackingService.instance.trackTopic(currentTopic, tracker)
        xParam.update { it.copy(first = true) }
    }
}
