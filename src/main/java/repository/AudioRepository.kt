package repository

import com.midezo.kmm.logic.audio.AudioManager

/** The audio screen's access to the audio data. */
class AudioRepository(val manager: AudioManager)
