/*
 * When invoked, passes the held view to AudioPlayerView.viewModelOf and discards what it returns.
 */
package audio

import fr.torrolix.midezo.clone.iaudio.ui.AudioPlayerView

class AudioPlayerInitSecondJob(val view: AudioPlayerView) {

    suspend operator fun invoke() {
        AudioPlayerView.viewModelOf(view)
    }
}
