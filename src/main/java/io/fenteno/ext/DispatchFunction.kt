/*
 * Bundles three unrelated callbacks into one function object: the id given at construction picks
 * which branch invoke runs. Each branch casts target and value to the types it needs, so an id
 * paired with the wrong objects fails with a ClassCastException.
 */
package io.fenteno.ext

import androidx.lifecycle.viewModelScope
import audio.PlayAudioEntityJob
import errors.ErrorEmitter
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import io.fenteno.models.PLYProduct
import kotlinx.coroutines.launch

// Shared callback whose behaviour is selected by id
class DispatchFunction(private val target: Any?, private val id: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> (target as ProductListener).onSuccess(value as PLYProduct?)
            1 -> {
                val iAudioEntity = value as IAudioEntity
                val viewModel = (target as IAudioQueueActivity).viewModel
                // Playback is launched in the view model's own scope, so it is cancelled with that
                // view model, and invoke returns Unit without waiting for the job.
                viewModel.viewModelScope.launch { PlayAudioEntityJob(viewModel, iAudioEntity).invoke() }
                Unit
            }
            else -> {
                // Any id other than 0 or 1 lands here and treats value as an error to emit.
                val throwable = value as Throwable
                (target as ErrorEmitter).errors.tryEmit(throwable)
                Unit
            }
        }
    }
}
