/*
 * A labelled topic reference, serialized as a child of the Topics and Topic menu entries.
 */
package com.midezo.kmm.logic.menu

import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.serialization.Serializable

@Serializable
data class MenuSectionSubtopic(val label: String, val topic: TopicEntity)
