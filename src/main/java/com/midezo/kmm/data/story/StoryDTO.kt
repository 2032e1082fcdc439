package com.midezo.kmm.data.story

import app.html.DataException
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.logic.story.StoryEntity
import kotlinx.serialization.Serializable
import mapper.DtoMapper
import strings.nullIfBlank

@Serializable
data class StoryDTO(
    val id: String? = null,
    val type: String? = null,
    val article: ArticleDTO? = null,
    val url: String? = null
) : DtoMapper<StoryEntity> {

    /**
     * A story of type "web" needs its url, any other its article; a missing id, url or article
     * throws, and an article that fails to convert fails the story.
     */
    override fun toEntity(): StoryEntity {
        val id = id.nullIfBlank() ?: throw DataException(this, "missing id")
        return when (type) {
            "web" -> StoryEntity.Web(id, url.nullIfBlank() ?: throw DataException(this, "missing url"))
            else -> StoryEntity.Article(id, article?.toEntity() ?: throw DataException(this, "missing article"))
        }
    }
}
