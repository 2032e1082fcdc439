/*
 * Pairs a topic with its favorite flag as a serializable cache entry.
 */
package com.midezo.kmm.logic.topic

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class ZalbeNixEntity(val topic: TopicEntity, val favorite: Boolean) : Entity
