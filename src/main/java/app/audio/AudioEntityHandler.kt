package app.audio

import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.iaudio.core.error.IAudioError
import mapping.AudioEntityMapper

class AudioEntityHandler(
    private val receiver: Any,
) : (Any?) -> Any? {
    /**
     * Never returns normally; the entity is mapped, then IAudioUninitialized is always thrown.
     */
    override fun invoke(p1: Any?): Any? {
        val it = p1 as AudioEntity
        AudioEntityMapper.map(it)
        throw IAudioError.ConfigurationException.IAudioUninitialized
    }
}
