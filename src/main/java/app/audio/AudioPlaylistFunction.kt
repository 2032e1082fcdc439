/*
 * Turns a playlist screen callback into one function value, with kind choosing what it does: kind
 * 0 plays the given AudioEntity on the shared player and then notifies the activity, while any
 * other kind reports p1 as a Throwable to an ErrorReceiver.
 */
package app.audio

import com.midezo.kmm.logic.audio.AudioEntity
import audio.SharedPlayerViewModel
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import mapping.AudioEntityMapper

class AudioPlaylistFunction(
    val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // Kind 0: the mapped entity plays on the shared player, then the receiver opens the player.
            0 -> {
                val it = p1 as AudioEntity
                // Playback is queued before the activity is told.
                SharedPlayerViewModel.instance.playAudio(AudioEntityMapper.map(it))
                (receiver as AudioPlaylistDetailActivity).onPodcastClicked(it)
                Unit
            }

            else -> {
                (receiver as ErrorReceiver).onError(p1 as Throwable)
                // Both branches return Unit, whatever the receiver methods return.
                Unit
            }
        }
}
