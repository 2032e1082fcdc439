package pagination

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.tracking.TrackingEntity
import fr.priralin.kmm.core.cache.CacheFlow
import fr.priralin.kmm.core.cache.CacheResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The items loaded so far, page by page. */
data class PaginatedState<T>(
    val items: List<T> = emptyList(),
    val page: Int = 0,
    val hasNextPage: Boolean = false,
    val isLoading: Boolean = false,
    /** The items came from the cache or a load failed: page 1 must be loaded again. */
    val needsReload: Boolean = true,
)

/**
 * A list loaded page by page through [createPageLoader]. Page 1 replaces the items, the next pages
 * are appended; failures are sent on [eventFlow].
 */
abstract class PaginatedViewModel<T> : ViewModel() {
    private val mutableState = MutableStateFlow(PaginatedState<T>())
    val state: StateFlow<PaginatedState<T>> = mutableState.asStateFlow()

    /** Whether the page was tracked, and the tracking of the last page loaded. */
    val trackingState = MutableStateFlow<Pair<Boolean, TrackingEntity?>>(false to null)

    private val events = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Throwable?> get() = events
    val errorFlow: MutableSharedFlow<Throwable?> get() = events

    private var job: Job? = null

    /** The answers for a page: (page, force) gives the cached request of that page. */
    abstract fun createPageLoader(): (Int, Boolean) -> CacheFlow<ResultWrapper.PaginatedResult<List<T>>>

    fun loadPage(page: Int, force: Boolean) {
        job?.cancel()
        mutableState.update { it.copy(isLoading = true) }
        val previousItems = mutableState.value.items
        job = viewModelScope.launch {
            try {
                createPageLoader()(page, force).collect { result ->
                    when (result) {
                        is CacheResult.CacheFailure -> throw result.cause
                        else -> {
                            val value = result.value()
                            mutableState.update {
                                it.copy(
                                    items = if (page == 1) value.data else previousItems + value.data,
                                    page = page,
                                    hasNextPage = value.hasNext,
                                    isLoading = result.isTransient,
                                    needsReload = result.isFromCache,
                                )
                            }
                            trackingState.update { false to value.tracking }
                        }
                    }
                }
                mutableState.update { it.copy(isLoading = false) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                mutableState.update { it.copy(isLoading = false, needsReload = true) }
                events.emit(e)
            }
        }
    }

    fun loadNextPage() = loadPage(state.value.page + 1, false)
}
