/*
 * Maps a serialized edition record to a NewspaperEditionEntity; id and name are required, and an
 * absent default flag becomes false.
 */
package com.midezo.kmm.data.kiosk

import com.midezo.kmm.logic.kiosk.NewspaperEditionEntity
import h8.sanitized
import kotlinx.serialization.Serializable
import pd.DtoMapper
import app.html.DataException

@Serializable
internal data class EditionDTO(
    val id: String? = null,
    val name: String? = null,
    val default: Boolean? = null,
) : DtoMapper<NewspaperEditionEntity> {
    /**
     * Throws DataException holding this DTO when sanitized() gives null for id or name, so a
     * record with only name set fails on id.
     */
    override fun toEntity(): NewspaperEditionEntity = NewspaperEditionEntity(
        id = id.sanitized() ?: throw DataException(this, "missing id"),
        name = name.sanitized() ?: throw DataException(this, "missing name"),
        isDefault = default ?: false
    )
}
