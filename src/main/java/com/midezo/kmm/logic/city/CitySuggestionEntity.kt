/*
 * Serializable group of city topics under one title, listed in CitySuggestionsEntity.suggestions.
 */
package com.midezo.kmm.logic.city

import com.midezo.kmm.logic.topic.TopicEntity

import kotlinx.serialization.Serializable

import util.dp.Entity

@Serializable
data class CitySuggestionEntity(
    val title: String,
    val topics: List<TopicEntity>
) : Entity
