package com.midezo.kmm.logic.story

import com.midezo.kmm.logic.article.ArticleEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

/** One story of the stories screen: an article of the site, or a web page. */
@Serializable
sealed class StoryEntity : Entity {
    /** The reader has seen it to its end. */
    abstract val read: Boolean

    fun storyId(): String = when (this) {
        is Article -> id
        is Web -> id
    }

    fun markedAsRead(): StoryEntity = when (this) {
        is Article -> copy(read = true)
        is Web -> copy(read = true)
    }

    @Serializable
    data class Article(val id: String, val article: ArticleEntity, override val read: Boolean = false) : StoryEntity() {
        /** The article's topic, shown above the story. */
        val label: String? get() = article.topics.firstOrNull()?.name
    }

    @Serializable
    data class Web(val id: String, val url: String, override val read: Boolean = false) : StoryEntity()
}
