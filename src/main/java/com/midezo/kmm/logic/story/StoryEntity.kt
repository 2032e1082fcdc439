package com.midezo.kmm.logic.story

import com.midezo.kmm.logic.article.ArticleEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

/** One story of the stories screen: an article of the site, or a web page. */
@Serializable
sealed class StoryEntity : Entity {
    @Serializable
    data class Article(val id: String, val article: ArticleEntity) : StoryEntity()

    @Serializable
    data class Web(val id: String, val url: String) : StoryEntity()
}
