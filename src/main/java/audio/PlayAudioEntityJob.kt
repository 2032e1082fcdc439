package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity
import playback.PlayerActions

/**
 * Invoking this job dispatches a null action through PlayerActions.
 */
class PlayAudioEntityJob(
    val viewModel: SharedPlayerViewModel,
    val entity: IAudioEntity
) {
    suspend operator fun invoke() {
        PlayerActions.dispatch(null)
    }
}
