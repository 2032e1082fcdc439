/*
 * A function taking an audio entity and a position: it logs the entity at debug level, then starts
 * the queue move as a coroutine.
 */
package audio

import androidx.lifecycle.viewModelScope
import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import fr.torrolix.midezo.clone.iaudio.ui.IAudioQueueActivity
import kotlinx.coroutines.launch
import sdk.IAudioSdk

class MoveInQueueCallback(
    val activity: IAudioQueueActivity
) : (IAudioEntity, Int) -> Unit {

    override fun invoke(audio: IAudioEntity, position: Int) {
        val viewModel = activity.viewModel
        val logger = IAudioSdk.logger()
        logger.debug(audio.toString())
        // invoke returns before the move runs, and the coroutine lives only as long as the view
        // model's scope.
        viewModel.viewModelScope.launch {
            MoveInListeningQueueJob(viewModel, audio, position).invoke()
        }
    }
}
