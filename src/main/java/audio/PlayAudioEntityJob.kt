package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

/**
 * Invoking this job plays the entity on the shared player.
 */
class PlayAudioEntityJob(
    val viewModel: SharedPlayerViewModel,
    val entity: IAudioEntity
) {
    suspend operator fun invoke() {
        viewModel.playAudio(entity)
    }
}
