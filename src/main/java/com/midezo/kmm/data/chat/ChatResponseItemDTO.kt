package com.midezo.kmm.data.chat

import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.chat.ChatResponseItemEntity
import app.html.DataException as MappingException
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.logging.LoggerProvider
import mapper.DtoMapper as ButtonConfig

@Serializable(ChatResponseItemDTO.ChatResponseItemDTOSerializer::class)
sealed class ChatResponseItemDTO : ButtonConfig<ChatResponseItemEntity> {

    /**
     * The type property keeps the "type" key, which the concrete serializer also receives, a
     * declared field of each subclass.
     */
    @Serializable
    @SerialName("text")
    data class Text(
        val type: String? = null,
        val text: String? = null,
    ) : ChatResponseItemDTO() {

        override fun toEntity(): ChatResponseItemEntity {
            val text = this.text ?: throw MappingException(this, "missing text")
            return ChatResponseItemEntity.Text(text)
        }
    }

    @Serializable
    @SerialName("articles")
    data class Articles(
        val type: String? = null,
        val articles: List<ArticleDTO>? = null,
    ) : ChatResponseItemDTO() {

        override fun toEntity(): ChatResponseItemEntity {
            // Articles that fail to map are logged and skipped; this item is rejected only when
            // none remain.
            val articles = this.articles?.mapNotNull { article ->
                try {
                    article.toEntity()
                } catch (error: Throwable) {
                    LoggerProvider.logger.exception("Fail to parse ${ArticleEntity::class.simpleName} (skipped)", error)
                    null
                }
            } ?: emptyList()
            if (articles.isEmpty()) {
                throw MappingException(this, "no available articles in this response")
            } else {
                return ChatResponseItemEntity.Articles(articles)
            }
        }
    }

    @Serializable
    @SerialName("suggestions")
    data class Suggestions(
        val type: String? = null,
        val nextQuerySuggestions: List<String>? = null,
    ) : ChatResponseItemDTO() {

        override fun toEntity(): ChatResponseItemEntity {
            // Null and empty suggestion lists are both rejected; the strings themselves pass
            // through unchecked.
            val suggestions = this.nextQuerySuggestions ?: throw MappingException(this, "missing nextQuerySuggestions")
            if (suggestions.isEmpty()) {
                throw MappingException(this, "no available suggestions in this response")
            } else {
                return ChatResponseItemEntity.Suggestions(suggestions)
            }
        }
    }

    // Picks the concrete item serializer from the "type" field of the JSON object
    class ChatResponseItemDTOSerializer : JsonContentPolymorphicSerializer<ChatResponseItemDTO>(ChatResponseItemDTO::class) {
        override fun selectDeserializer(element: JsonElement): DeserializationStrategy<ChatResponseItemDTO> {
            // A non-object element makes jsonObject throw; a missing "type" yields null and falls
            // to the else branch.
            val type = element.jsonObject["type"]?.jsonPrimitive?.content
            // Unknown or missing types throw during decoding, before toEntity runs, so the
            // per-item skipping in ChatResponseDTO cannot catch them and the whole response fails.
            return when (type) {
                "text" -> Text.serializer()
                "articles" -> Articles.serializer()
                "suggestions" -> Suggestions.serializer()
                else -> throw IllegalArgumentException("Unknown type: $type")
            }
        }
    }
}
