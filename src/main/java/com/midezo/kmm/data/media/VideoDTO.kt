/*
 * Maps a serialized video into a VideoEntity, requiring a url and a source equal to some
 * VideoSource value.
 */
package com.midezo.kmm.data.media

import com.midezo.kmm.logic.media.VideoEntity
import com.midezo.kmm.logic.media.VideoEntity.VideoSource
import app.html.DataException
import kotlinx.serialization.Serializable
import mapping.DtoMapper
import util.dp.Entity
import text.normalized

@Serializable
data class VideoDTO(
    val source: String? = null,
    val url: String? = null,
) : DtoMapper<Entity> {
    /**
     * An unknown source throws with VideoSource as context, while an absent one throws with this
     * DTO, so the two failures differ.
     */
    override fun toEntity(): Entity = VideoEntity(
        // Matched against the enum's serialized value, not its constant name
        source = source?.let { value ->
            VideoSource.values().firstOrNull { it.value == value }
                ?: throw DataException(VideoSource, "Unknown enum value ${VideoSource::class}: $value")
        } ?: throw DataException(this, "missing source"),
        url = url.normalized() ?: throw DataException(this, "missing url"),
    )
}
