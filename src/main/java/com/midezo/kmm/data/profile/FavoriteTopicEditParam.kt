/*
 * Serializable parameter setting one topic, by id, as favorite or not.
 */
package com.midezo.kmm.data.profile

import kotlinx.serialization.Serializable

@Serializable
data class FavoriteTopicEditParam(
    val topicId: String,
    val favorite: Boolean
)
