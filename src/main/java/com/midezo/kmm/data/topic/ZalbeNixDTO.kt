/*
 * Converts a serializable record pairing a topic with a favorite flag into a ZalbeNixEntity,
 * converting the nested topic first.
 */
package com.midezo.kmm.data.topic

import app.html.DataException
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import mapper.DtoMapper
import util.dp.Entity
import kotlinx.serialization.Serializable

@Serializable
data class ZalbeNixDTO(
    val topic: TopicDTO? = null,
    val favorite: Boolean? = null
) : DtoMapper<ZalbeNixEntity> {
    override fun toEntity(): ZalbeNixEntity {
        // TopicDTO.toEntity can still throw for a present topic, for example one without an id.
        val entity = topic?.toEntity() ?: throw DataException(this, "missing ${TopicEntity::class.simpleName}")
        // The elvis binds tighter than ||, so a null favorite on a non-MAIN topic yields false.
        return ZalbeNixEntity(
            topic = entity,
            // Main topics are always treated as favorites
            favorite = entity.type == TopicEntity.Type.MAIN || favorite ?: false
        )
    }
}
