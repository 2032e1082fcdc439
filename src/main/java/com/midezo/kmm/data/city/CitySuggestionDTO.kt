package com.midezo.kmm.data.city

import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.city.CitySuggestionEntity
import kotlinx.serialization.Serializable
import mapper.EntityMapper

@Serializable
data class CitySuggestionDTO(
    val title: String,
    val topics: List<TopicDTO>
) :
    EntityMapper<CitySuggestionEntity> {

    /**
     * The entity takes topics before title, which is the reverse of this class's field order.
     */
    override fun toEntity() = CitySuggestionEntity(this.topics.map { it.toEntity() }, this.title)
}
