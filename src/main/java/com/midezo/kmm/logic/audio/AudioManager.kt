/*
 * Holds a cache store and the audio data source that GetAudioPageContinuation reads.
 */
package com.midezo.kmm.logic.audio

import com.midezo.kmm.data.audio.AudioDataSource
import fr.priralin.kmm.core.cache.CacheStore

class AudioManager(
    val cacheManager: CacheStore,
    internal val audioDataSource: AudioDataSource
)
