package app.audio

import strategy.CacheStrategy
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.audio.AudioPageBlockEntity
import com.midezo.kmm.logic.audio.GetAudioPageContinuation
import fr.priralin.kmm.core.cache.CacheFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.serialization.builtins.ListSerializer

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
            // tryEmit never suspends; since events has no replay, an error is lost unless a
            // collector is waiting.
            receiver.tryEmit(it)
        }
    }

    suspend fun load() {
        val repository = viewModel.audioManager
        val strategy = CacheStrategy.ASYNC_OR_CACHE
        val manager = repository.manager
        // Cache entry key; fetcher, strategy and serializer are all set before build().
        val builder = manager.cacheManager.builder("AudioManager.KEY_AUDIO")
        builder.fetcher = { GetAudioPageContinuation(manager)() }
        builder.cacheStrategy = strategy
        builder.withSerializer(ResultWrapper.DataResult.serializer(ListSerializer(AudioPageBlockEntity.serializer())))
        val request = builder.build()
        // The same strategy goes to CacheFlow; collect suspends, so load returns only when this flow
        // completes.
        CacheFlow(request, strategy)
            .onLoading(AudioStateCallback(viewModel, 0))
            .onValue(AudioResultCallback(viewModel, 0))
            .onFailure(FlowErrorHandler(viewModel.events))
            .collect()
    }
}
