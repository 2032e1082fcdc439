package app.audio

import com.midezo.kmm.logic.audio.AudioEntity
import fr.torrolix.midezo.clone.iaudio.core.error.IAudioError
import mapping.AudioEntityMapper
import pd.q0_2

class AudioPlaylistFunction(
    val kind: Int,
    private val receiver: Any,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? =
        when (kind) {
            // Kind 0 never returns normally: after mapping, IAudioUninitialized is always thrown.
            0 -> {
                val it = p1 as AudioEntity
                AudioEntityMapper.map(it)
                throw IAudioError.ConfigurationException.IAudioUninitialized
            }

            else -> {
                (receiver as q0_2).m(p1 as Throwable)
                // Yields Unit so this branch still returns a value.
                Unit
            }
        }
}
