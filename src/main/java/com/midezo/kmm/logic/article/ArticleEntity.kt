package com.midezo.kmm.logic.article

import app.serialization.InstantSerializer
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.topic.TopicEntity
import java.time.Instant
import kotlinx.serialization.Serializable
import util.dp.Entity

/** An article of the content service as the lists show it (ArticleDTO's entity). */
@Serializable
data class ArticleEntity(
    val id: String,
    val title: String,
    val type: ArticleType,
    @Serializable(with = InstantSerializer::class)
    val creationDate: Instant,
    @Serializable(with = InstantSerializer::class)
    val updatedDate: Instant? = null,
    val topics: List<TopicEntity> = emptyList(),
    val picture: PictureEntity? = null,
    val free: Boolean = true,
    val sponsor: Sponsor? = null,
    val breakingNews: Boolean = false,
    val liveStatus: LiveStatus? = null,
) : Entity {

    /** A paid article: its text is for subscribers. */
    val isPremium: Boolean get() = !free

    /** [value] is the type as the content service writes it. */
    enum class ArticleType(val value: String) {
        CLASSIC("classic"),
        LIVE("live"),
        VIDEO("video"),
        PODCAST("podcast"),
    }

    @Serializable
    data class Sponsor(val label: String, val picture: PictureEntity?, val url: String)

    @Serializable
    data class LiveStatus(
        val ongoing: Boolean,
        @Serializable(with = InstantSerializer::class)
        val lastUpdate: Instant,
    )
}
