/*
 * Maps a serialized push tag to a PushTagEntity, and both of its fields are required.
 */
package com.midezo.kmm.data.push

import com.midezo.kmm.logic.user.PushTagEntity
import app.html.DataException
import kotlinx.serialization.Serializable
import mapper.DtoMapper
import text.orNullIfBlank

@Serializable
data class PushTagDTO(
    val key: String? = null,
    val label: String? = null,
) : DtoMapper<PushTagEntity> {
    /**
     * A null or blank key or label throws DataException carrying this DTO, and the key is checked
     * first.
     */
    override fun toEntity(): PushTagEntity =
        PushTagEntity(
            key = key.orNullIfBlank() ?: throw DataException(this, "missing key"),
            label = label.orNullIfBlank() ?: throw DataException(this, "missing label"),
        )
}
