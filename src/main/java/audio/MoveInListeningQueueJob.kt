/*
 * Invoking it asks the shared view model to move the held entity to the held position.
 */
package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

class MoveInListeningQueueJob(
    val viewModel: SharedPlayerViewModel,
    val entity: IAudioEntity,
    val position: Int
) {

    suspend operator fun invoke() {
        viewModel.moveInQueue(entity, position)
    }
}
