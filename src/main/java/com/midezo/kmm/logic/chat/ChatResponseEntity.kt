/*
 * Serializable chat response pairing a session id with its ordered items.
 */
package com.midezo.kmm.logic.chat

import util.dp.Entity
import kotlinx.serialization.Serializable

@Serializable
data class ChatResponseEntity(
    val sessionId: String,
    val items: List<ChatResponseItemEntity>
) : Entity
