package audio

/**
 * Holds the view model and the id of the audio to play.
 */
class PlayAudioJob(
    val viewModel: SharedPlayerViewModel,
    val audioId: String
) {
    suspend operator fun invoke() {
        // Only an audio in the queue can be found by its id.
        viewModel.queue.value.firstOrNull { it.id == audioId }?.let { viewModel.playAudio(it) }
    }
}
