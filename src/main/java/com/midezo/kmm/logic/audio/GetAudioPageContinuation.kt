package com.midezo.kmm.logic.audio

import mapper.AudioPageMapper

/**
 * Internal, so only this module calls it; the mapper always receives 0.
 */
internal class GetAudioPageContinuation(private val manager: AudioManager) {
    // Loads the audio page from the data source and maps the result
    suspend operator fun invoke() = manager.audioDataSource.getAudioPage().toDataResult(AudioPageMapper(0))
}
