/*
 * Converts a serializable topic record, whose fields may all be absent, into a TopicEntity. It
 * rejects records without an id or name, and fills in defaults for type, live and icon.
 */
package com.midezo.kmm.data.topic

import com.midezo.kmm.logic.IconResource
import com.midezo.kmm.logic.topic.TopicEntity
import app.html.DataException
import text.normalized as trimOrNull
import logging.Log as HttpLogger
import mapper.DtoMapper
import kotlinx.serialization.Serializable

@Serializable
data class TopicDTO(
    val id: String? = null,
    val name: String? = null,
    val type: String? = null,
    val live: Boolean? = null,
    val icon: String? = null
) : DtoMapper<TopicEntity> {
    override fun toEntity(): TopicEntity {
        // A null id or name throws DataException carrying this DTO, as does one the normalizing
        // call turns into null. A null live becomes false, and an unmatched icon becomes null
        // without any warning.
        return TopicEntity(
            id = id?.trimOrNull() ?: throw DataException(this, "Missing id"),
            name = name?.trimOrNull() ?: throw DataException(this, "Missing name"),
            // Unknown or missing type values fall back to OTHER
            type = type?.let { value -> TopicEntity.Type.values().firstOrNull { it.value == value } }
                ?: TopicEntity.Type.OTHER.also {
                    // This also runs when type is null, so the warning then shows null as the
                    // received value.
                    HttpLogger.warn("Unknown enum value ${TopicEntity.Type::class}: $type ; set default value $it")
                },
            live = live ?: false,
            icon = icon?.let { value -> IconResource.values().firstOrNull { it.value == value } }
        )
    }
}
