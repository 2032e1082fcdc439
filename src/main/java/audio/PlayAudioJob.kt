package audio

/**
 * Holds the view model and the id of the audio to play.
 */
class PlayAudioJob(
    val viewModel: SharedPlayerViewModel,
    val audioId: String
) {
    suspend operator fun invoke() {

    }
}
