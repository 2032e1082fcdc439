package app.audio

import audio.SharedPlayerViewModel
import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import mapping.AudioEntityMapper

class AudioEntityFunction(
    private val receiver: Any,
) : (Any?) -> Any? {
    /**
     * The playlist's "last" option: the entity is mapped and put at the end of the player's queue.
     */
    override fun invoke(p1: Any?): Any? {
        val it = p1 as AudioEntity
        SharedPlayerViewModel.instance.addLast(AudioEntityMapper.map(it))
        (receiver as AudioPlaylistDetailActivity).onPodcastOptionLastClicked(it)
        return Unit
    }
}
