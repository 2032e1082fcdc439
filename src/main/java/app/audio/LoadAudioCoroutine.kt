package app.audio

import Fd.a_2
import cache.CacheStrategy
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.GetAudioPageContinuation
import fr.priralin.kmm.core.cache.e_2
import fr.priralin.kmm.core.cache.g_2
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect

/**
 * Loads the audio page through the cache into [viewModel].
 */
class LoadAudioCoroutine(
    val viewModel: AudioViewModel,
) {
    /** Passes errors to [receiver] without suspending. */
    class FlowErrorHandler(
        private val receiver: MutableSharedFlow<Throwable>,
    ) : (Throwable) -> Unit {
        override fun invoke(it: Throwable) {
            // tryEmit never suspends; since events has no replay or buffer, an error is lost
            // unless a collector is waiting.
            receiver.tryEmit(it)
        }
    }

    suspend fun load() {
        val repository = viewModel.audioManager
        val strategy = CacheStrategy.ASYNC_OR_CACHE
        val manager = repository.manager
        // Cache entry key; c, d and the serializer are all set before a() builds the request.
        val builder = e_2.c("AudioManager.KEY_AUDIO")
        builder.c = GetAudioPageContinuation(manager, null)
        builder.d = strategy
        builder.b(ResultWrapper.DataResult.serializer(a_2.a(AudioPageBlockEntity.serializer())))
        val request = builder.a()
        // The same strategy goes to g_2; collect suspends, so load returns only when this flow
        // completes.
        g_2(request, strategy)
            .g(AudioStateCallback(viewModel, 0))
            .f(AudioResultCallback(viewModel, 0))
            .e(FlowErrorHandler(viewModel.events))
            .collect()
    }
}
