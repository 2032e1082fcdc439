/*
 * Keeps the home tabs as a state flow of the user's favourite topics, loaded from the topic
 * manager's preferences. It also holds the selected tab index and a stream of load errors.
 * loadTopics runs one collection at a time. Each successful result replaces the tabs with
 * favouriteTopics of it, while any failure goes to errors and the last tabs stay.
 */
package home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.TopicManager
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import di.ServiceLocator
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import strategy.CacheStrategy

/**
 * The home's topics: the user's favourite topics, one tab each, and the tab selected.
 */
class HomeViewModel(private val topicManager: () -> TopicManager) : ViewModel() {

    constructor() : this({ ServiceLocator.topicRepository })

    private val topicsState = MutableStateFlow<List<TopicEntity>>(emptyList())
    val topics: StateFlow<List<TopicEntity>> = topicsState.asStateFlow()

    /**
     * Starts at 0, the first tab; this view model never changes it.
     */
    val selectedIndexState = MutableStateFlow(0)
    val selectedIndex: StateFlow<Int> = selectedIndexState.asStateFlow()

    /**
     * Emitting never suspends: with a slow collector a ninth pending error drops the oldest, and
     * with no collector errors are not kept.
     */
    private val errorEvents = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val errors: SharedFlow<Throwable?> get() = errorEvents

    private var job: Job? = null

    /** Reads the topic preferences again; a failure keeps the topics shown and is sent on [errors]. */
    fun loadTopics() {
        // A call while the previous load is still running is ignored rather than starting a second
        // collection.
        if (job?.isActive == true) return
        job = viewModelScope.launch {
            try {
                topicManager().getTopicPreferences(CacheStrategy.CACHE_OR_ASYNC).collect { result ->
                    if (result is CacheResult.CacheFailure) {
                        errorEvents.emit(result.cause)
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val preferences = (result.value() as ResultWrapper.DataResult<List<ZalbeNixEntity>>).data
                        // Each successful result collected replaces the tabs.
                        topicsState.value = favouriteTopics(preferences)
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown, so clearing the view model ends the load instead of
                // reporting it as an error.
                throw e
            } catch (e: Throwable) {
                errorEvents.emit(e)
            }
        }
    }

    /**
     * Example: preferences A (favourite), B (not) and C (favourite) give the tabs [A, C].
     */
    companion object {
        /** The tabs: the favourite topics, in the service's order. */
        fun favouriteTopics(preferences: List<ZalbeNixEntity>): List<TopicEntity> =
            preferences.filter { it.favorite }.map { it.topic }
    }
}
