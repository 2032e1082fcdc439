/*
 * Holds deserialized main cities and suggestion groups and maps both lists into a
 * CitySuggestionsEntity.
 */
package com.midezo.kmm.data.city

import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.city.CitySuggestionsEntity
import kotlinx.serialization.Serializable
import mapper.DtoMapper

@Serializable
data class CitySuggestionsDTO(val mainCities: List<TopicDTO>, val suggestions: List<CitySuggestionDTO>) :
    DtoMapper<CitySuggestionsEntity> {

    override fun toEntity() = CitySuggestionsEntity(
        this.mainCities.map { it.toEntity() },
        emptyList(),
        this.suggestions.map { it.toEntity() }
    )
}
