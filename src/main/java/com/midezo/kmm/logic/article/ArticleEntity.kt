package com.midezo.kmm.logic.article

import app.serialization.InstantSerializer
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.topic.TopicEntity
import java.time.Instant
import kotlinx.serialization.Serializable
import util.dp.Entity

/**
 * An article as lists show it; [ArticleDetailsEntity] adds its body. The argument order is the one
 * ArticleDetailsEntity.toArticleEntity passes.
 */
@Serializable
data class ArticleEntity(
    val id: String,
    val title: String,
    val type: ArticleType?,
    @Serializable(with = InstantSerializer::class)
    val creationDate: Instant?,
    @Serializable(with = InstantSerializer::class)
    val updatedDate: Instant? = null,
    val topics: List<TopicEntity> = emptyList(),
    val picture: PictureEntity? = null,
    val free: Boolean = true,
    val sponsor: Sponsor? = null,
    val breakingNews: Boolean = false,
    val liveStatus: LiveStatus? = null,
) : Entity {
    val publishedAt: Instant? get() = creationDate
    val updatedAt: Instant? get() = updatedDate
    /** The topics shown as tags above the title. */
    val tags: List<TopicEntity> get() = topics

    /** A paid article: its text is for subscribers. */
    val isPremium: Boolean get() = !free
    /** Free to read: the title of a paid one gets the locked icon. */
    val hasAccess: Boolean get() = free
    /** The picture (or video still) the cards show; the live status, as the feed cells name them. */
    val media: PictureEntity? get() = picture
    val live: LiveStatus? get() = liveStatus

    /** The title as the article's header shows it. */
    val general: String get() = title

    /**
     * The header's name for [free]: a title without it gets the premium star, as the lists' card
     * (ArticleItemBinder, by isFree) shows it.
     */
    val isRtlTitle: Boolean get() = free

    enum class ArticleType(val value: String) {
        CLASSIC("classic"),
        LIVE("live"),
        VIDEO("video"),
        PODCAST("podcast"),
    }

    /** A sponsored article's sponsor; a MELODY sponsor shows its logo under the title. */
    @Serializable
    data class Sponsor(
        val label: String,
        val picture: PictureEntity? = null,
        val url: String,
        val type: Type = Type.DEFAULT,
    ) : Entity {
        val caption: String get() = label
        val name: String get() = label

        enum class Type { DEFAULT, MELODY }
    }

    @Serializable
    data class LiveStatus(
        val ongoing: Boolean,
        @Serializable(with = InstantSerializer::class)
        val lastUpdate: Instant,
    ) : Entity {
        val isLive: Boolean get() = ongoing
    }
}
