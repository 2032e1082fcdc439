package app.audio

import audio.SharedPlayerViewModel

/** The audio screen's lazy values by kind: 0 is the shared player. */
class AudioLazyInitializer(val kind: Int) : () -> Any? {
    override fun invoke(): Any? = SharedPlayerViewModel.instance
}
