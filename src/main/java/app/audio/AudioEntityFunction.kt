package app.audio

import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.iaudio.core.error.IAudioError
import mapping.AudioEntityMapper

class AudioEntityFunction(
    private val receiver: Any,
) : (Any?) -> Any? {
    /**
     * Always throws IAudioUninitialized after mapping, so callers never receive a result.
     */
    override fun invoke(p1: Any?): Any? {
        val it = p1 as AudioEntity
        AudioEntityMapper.map(it)
        throw IAudioError.ConfigurationException.IAudioUninitialized
    }
}
