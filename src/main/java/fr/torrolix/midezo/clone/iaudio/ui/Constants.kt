package fr.torrolix.midezo.clone.iaudio.ui

object Constants {
    /** Extra of IAudioPlayActivity: the id of the queued audio to play. */
    const val PLAY_AUDIO_ARG = "IAudioPlayActivity.iaudio_audio_id"
}
