package app.batch.optin

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.batch.android.Batch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The push opt-in and the reader's opt-in tags, kept by the push SDK in the "user_optins" tag
 * collection (the onboarding's "all" goes there too).
 */
class BatchOptInViewModel(application: Application) : AndroidViewModel(application) {

    data class State(
        val isBatchOptedIn: Boolean = false,
        val areAllEnabled: Boolean = false,
        val optinTags: Set<String> = emptySet(),
    )

    val uiState = MutableStateFlow(State())
    val state: StateFlow<State> get() = uiState

    private val events = MutableSharedFlow<Throwable?>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<Throwable?> get() = events

    /** Turns push on or off for this install. */
    fun setOptIn(optIn: Boolean) {
        if (optIn) Batch.optIn(getApplication()) else Batch.optOut(getApplication())
        uiState.value = uiState.value.copy(isBatchOptedIn = optIn)
    }

    /** Reads the opt-in and the saved tags again. */
    fun fetchPushTags() {
        val tags = Batch.User.tagCollections[COLLECTION].orEmpty()
        uiState.value = State(!Batch.isOptedOut(getApplication()), ALL in tags, tags - ALL)
    }

    private companion object {
        const val COLLECTION = "user_optins"
        const val ALL = "all"
    }
}
