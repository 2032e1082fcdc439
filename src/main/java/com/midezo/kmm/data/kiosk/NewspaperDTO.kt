/*
 * Turns a serialized newspaper record, whose fields may all be absent, into a
 * NewspaperPublicationEntity, throwing DataException when id, editionId or date is missing.
 */
package com.midezo.kmm.data.kiosk

import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.kiosk.NewspaperPublicationEntity
import app.html.DataException
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toJavaLocalDate
import kotlinx.serialization.Serializable
import mapping.DtoMapper
import mapper.catch
import text.normalized

@Serializable
data class NewspaperDTO(
    val id: String? = null,
    val editionId: String? = null,
    val date: String? = null,  // yyyy-MM-dd
    val picture: PictureDTO? = null,
) : DtoMapper<NewspaperPublicationEntity> {
    /**
     * Id and editionId are rejected when normalized yields null; a present date must parse as
     * year-month-day text, or LocalDate.parse throws its own exception.
     */
    override fun toEntity() = NewspaperPublicationEntity(
        id = id.normalized() ?: throw DataException(this, "missing id"),
        editionId = editionId.normalized() ?: throw DataException(this, "missing editionId"),
        date = date?.run { LocalDate.parse(this).toJavaLocalDate() } ?: throw DataException(this, "missing date"),
        picture = catch { picture?.toEntity() },
    )
}
