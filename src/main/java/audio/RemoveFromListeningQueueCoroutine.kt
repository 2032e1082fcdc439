package audio

import fr.torrolix.midezo.clone.iaudio.core.entities.IAudioEntity

class RemoveFromListeningQueueCoroutine(
    val viewModel: SharedPlayerViewModel,
    val entity: IAudioEntity
) {
    /**
     * Declared as Nothing, so any code after a call to this is unreachable.
     */
    suspend fun invokeSuspend(): Nothing {
        // Always fails: there is nothing that removes the entity from the queue.
        throw NullPointerException()
    }
}
