/*
 * Deserializes one suggestion group, a title with its topics, and converts it to a
 * CitySuggestionEntity by mapping each topic through its own toEntity.
 */
package com.midezo.kmm.data.city

import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.city.CitySuggestionEntity
import kotlinx.serialization.Serializable
import mapper.DtoMapper

@Serializable
data class CitySuggestionDTO(
    val title: String,
    val topics: List<TopicDTO>
) :
    DtoMapper<CitySuggestionEntity> {

    override fun toEntity() = CitySuggestionEntity(this.title, this.topics.map { it.toEntity() })
}
