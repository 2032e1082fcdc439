/*
 * Sealed hierarchy of chat response items; kotlinx polymorphic serialization writes each
 * subclass's SerialName as its type discriminator, so decoding picks the matching subclass.
 */
package com.midezo.kmm.logic.chat

import com.midezo.kmm.logic.article.ArticleEntity
import util.dp.Entity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the items of a chat response.
 */
@Serializable
sealed class ChatResponseItemEntity : Entity {
    @Serializable
    @SerialName("userprompt")
    data class UserPrompt(val text: String): ChatResponseItemEntity()

    @Serializable
    @SerialName("text")
    data class Text(val text: String): ChatResponseItemEntity()

    @Serializable
    @SerialName("articles")
    data class Articles(val articles: List<ArticleEntity>): ChatResponseItemEntity()

    /**
     * The JSON field keeps the property name nextQuerySuggestions, since the property has no
     * SerialName.
     */
    @Serializable
    @SerialName("suggestions")
    data class Suggestions(val nextQuerySuggestions: List<String>): ChatResponseItemEntity()
}
