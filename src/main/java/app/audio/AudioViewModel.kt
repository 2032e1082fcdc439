package app.audio

import androidx.lifecycle.ViewModel
import di.ServiceLocator
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import repository.AudioRepository
import state.MenuState

/**
 * View model of the audio screen.
 */
class AudioViewModel : ViewModel() {
    val audioManager: AudioRepository = AudioRepository(ServiceLocator.audioManager)

    /**
     * Mutable so callbacks can replace it; outside readers use uiState.
     */
    val state: MutableStateFlow<MenuState> = MutableStateFlow(MenuState.Initial)

    /** External viewing state. */
    val uiState: StateFlow<MenuState> = state.asStateFlow()

    /**
     * No replay: errors reach only collectors active when they are emitted. The one-slot buffer
     * lets tryEmit hand an error to a waiting collector.
     */
    val events: MutableSharedFlow<Throwable> = MutableSharedFlow(extraBufferCapacity = 1)

    /** Read-only view of [events]. */
    val eventFlow: SharedFlow<Throwable> = events.asSharedFlow()

    /**
     * Plain lazy is synchronized, so the initializer runs at most once across threads.
     */
    val lazyValue: Lazy<Any?> = lazy(AudioLazyInitializer(0))
}
