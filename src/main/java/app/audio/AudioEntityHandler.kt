package app.audio

import audio.SharedPlayerViewModel
import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.ui.audio.AudioPlaylistDetailActivity
import mapping.AudioEntityMapper

class AudioEntityHandler(
    private val receiver: Any,
) : (Any?) -> Any? {
    /**
     * The playlist's "next" option: the entity is mapped and put right after the current audio.
     */
    override fun invoke(p1: Any?): Any? {
        val it = p1 as AudioEntity
        SharedPlayerViewModel.instance.addNext(AudioEntityMapper.map(it))
        (receiver as AudioPlaylistDetailActivity).onPodcastOptionNextClicked(it)
        return Unit
    }
}
