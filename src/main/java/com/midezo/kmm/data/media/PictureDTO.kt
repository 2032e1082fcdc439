/*
 * Maps a serialized picture into a PictureEntity, requiring only url, while legend, alt and
 * credits pass through normalized and may stay null.
 */
package com.midezo.kmm.data.media

import com.midezo.kmm.logic.media.PictureEntity
import app.html.DataException
import kotlinx.serialization.Serializable
import mapping.DtoMapper
import util.dp.Entity
import text.normalized

@Serializable
data class PictureDTO(
    val url: String? = null,
    val legend: String? = null,
    val alt: String? = null,
    val credits: String? = null,
) : DtoMapper<PictureEntity> {
    /**
     * A url that normalized turns into null throws DataException with this DTO.
     */
    override fun toEntity(): PictureEntity = PictureEntity(
        url = url.normalized() ?: throw DataException(this, "missing url"),
        legend = legend.normalized(),
        alt = alt.normalized(),
        credits = credits.normalized(),
    )
}
