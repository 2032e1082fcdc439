/*
 * A serializable audio record with display text, URLs, a duration in seconds, an image placeholder
 * resource, an optional link and a playlist type that defaults to DEFAULT.
 */
package fr.torrolix.midezo.clone.iaudio.core.entities

import java.util.concurrent.TimeUnit
import kotlinx.serialization.Serializable
import playlist.IPlaylistType

@Serializable
data class IAudioEntity(
        val id: String,

        val title: String,

        val playLabel: String,

        val authors: String,

        val articleUrl: String?,

        val audioUrl: String,

        val durationInS: Long,

        val imageUrl: String?,

        val imagePlaceholderResId: Int,

        val link: LinkEntity?,

        val playlistType: IPlaylistType = IPlaylistType.DEFAULT,
) {
        /**
         * Derived once when the object is built, for example 90 s gives 90000 ms; copy()
         * recomputes it from the new seconds.
         */
        val durationInMs: Long = TimeUnit.SECONDS.toMillis(durationInS)
}
