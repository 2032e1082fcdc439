package com.midezo.kmm.data.chat

import com.midezo.kmm.logic.chat.ChatResponseEntity
import com.midezo.kmm.logic.chat.ChatResponseItemEntity
import app.html.DataException as MappingException
import kotlinx.serialization.Serializable
import app.logging.LoggerProvider
import mapper.DtoMapper as ButtonConfig

@Serializable
data class ChatResponseDTO(
    val sessionId: String? = null,
    val items: List<ChatResponseItemDTO>? = null,
) : ButtonConfig<ChatResponseEntity> {

    override fun toEntity(): ChatResponseEntity {
        val sessionId = this.sessionId ?: throw MappingException(this, "missing sessionId")
        // An item that fails to map is logged and dropped, so one bad item does not fail the whole
        // response.
        val items = this.items?.mapNotNull { item ->
            try {
                item.toEntity()
            } catch (error: Throwable) {
                LoggerProvider.logger.exception("Fail to parse ${ChatResponseItemEntity::class.simpleName} (skipped)", error)
                null
            }
        } ?: emptyList()
        // A null list, an empty list and a list whose items all failed to map are rejected alike.
        if (items.isEmpty()) {
            throw MappingException(this, "no available items in this response")
        } else {
            return ChatResponseEntity(sessionId, items)
        }
    }
}
