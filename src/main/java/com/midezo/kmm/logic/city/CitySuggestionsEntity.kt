/*
 * Serializable bundle of three city lists: main cities, the city search history and titled
 * suggestion groups.
 */
package com.midezo.kmm.logic.city

import com.midezo.kmm.logic.topic.TopicEntity

import kotlinx.serialization.Serializable

import util.dp.Entity

@Serializable
data class CitySuggestionsEntity(
    val mainCities: List<TopicEntity>,
    val citySearchHistory: List<TopicEntity>,
    val suggestions: List<CitySuggestionEntity>,
) : Entity
