package com.midezo.kmm.logic.audio

import com.midezo.kmm.logic.advertising.AdvertisingEntity
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import util.dp.Entity

/** A block of the audio page. */
@Serializable
sealed class AudioPageBlockEntity : Entity {
    @Serializable
    data class Playlists(val title: String?, val items: List<PlaylistEntity>) : AudioPageBlockEntity()

    /** A row of episodes; the [header] one shows its first two large. */
    @Serializable
    data class Podcasts(val title: String?, val podcasts: List<AudioEntity>, val header: Boolean = false) : AudioPageBlockEntity()

    /** One episode with its play button. */
    @Serializable
    data class Podcast(val title: String?, val audio: AudioEntity) : AudioPageBlockEntity()

    /** A link button, or with [premium] the subscription offer of [productId]. */
    @Serializable
    data class Cta(val label: String?, val link: String?, val productId: String?, val premium: Boolean = false) : AudioPageBlockEntity()

    /** An ad slot; it is not kept in the cache. */
    @Serializable
    data class Advertising(@Transient val advertising: AdvertisingEntity? = null) : AudioPageBlockEntity()
}
