/*
 * Maps a serialized magazine record to a MagazineEditionEntity, with required id and name and a
 * default flag that falls back to false.
 */
package com.midezo.kmm.data.kiosk

import com.midezo.kmm.logic.kiosk.MagazineEditionEntity
import h8.sanitized
import kotlinx.serialization.Serializable
import pd.DtoMapper
import app.html.DataException

@Serializable
internal data class MagazineDTO(
    val id: String? = null,
    val name: String? = null,
    val default: Boolean? = null,
) : DtoMapper<MagazineEditionEntity> {
    /**
     * A null or unsanitizable id or name raises DataException with this DTO attached, and id is
     * checked before name.
     */
    override fun toEntity(): MagazineEditionEntity = MagazineEditionEntity(
        id = id.sanitized() ?: throw DataException(this, "missing id"),
        name = name.sanitized() ?: throw DataException(this, "missing name"),
        isDefault = default ?: false
    )
}
