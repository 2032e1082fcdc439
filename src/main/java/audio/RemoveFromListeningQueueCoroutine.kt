/*
 * Wraps the shared player's removeFromQueue for one entity in a suspend function; removal matches
 * by id, and an entity not in the queue changes nothing.
 */
package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

class RemoveFromListeningQueueCoroutine(
    val viewModel: SharedPlayerViewModel,
    val entity: IAudioEntity
) {
    suspend fun invokeSuspend() {
        viewModel.removeFromQueue(entity)
    }
}
