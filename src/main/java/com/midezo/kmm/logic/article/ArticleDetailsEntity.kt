/*
 * Holds the full content of one article as a serializable entity: its metadata, header, body
 * blocks and reader flags, with both dates serialized through InstantSerializer. Computed
 * properties derive views from the stored fields. These are the list-level ArticleEntity, alias
 * accessors, a picture count summed over gallery blocks, and a formatted date.
 */
package com.midezo.kmm.logic.article

import app.common.DateFormats
import app.serialization.InstantSerializer
import com.midezo.kmm.logic.article.ArticleEntity.ArticleType
import com.midezo.kmm.logic.article.ArticleEntity.LiveStatus
import com.midezo.kmm.logic.article.ArticleEntity.Sponsor
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.topic.TopicEntity
import java.time.Instant
import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class ArticleDetailsEntity(
    val id: String,
    val title: String,
    val type: ArticleType?,
    @Serializable(with = InstantSerializer::class)
    val creationDate: Instant?,
    @Serializable(with = InstantSerializer::class)
    val updateDate: Instant? = null,
    val topics: List<TopicEntity>,
    val picture: PictureEntity? = null,
    val free: Boolean,
    val sponsor: Sponsor? = null,
    val breakingNews: Boolean,
    val liveStatus: LiveStatus? = null,
    val author: String?,
    val chapo: String?,
    val header: ArticleBlockEntity?,
    val blocks: List<ArticleBlockEntity>,
    val locked: Boolean,
    val shareUrl: String?,
    val favorite: Boolean,
    val commentsEnabled: Boolean
) : Entity {
    /**
     * Calls toArticleEntity on every read rather than caching, so a copy with changed fields
     * yields a matching ArticleEntity.
     */
    val article: ArticleEntity get() = toArticleEntity()

    /**
     * Alias getters that expose locked and author under other names without adding logic.
     */
    val isLocked: Boolean get() = locked
    val authors: String? get() = author

    /** The number of pictures the article's galleries hold, or null without any. */
    val count: Int?
        get() = blocks.filterIsInstance<ArticleBlockEntity.Pictures>().sumOf { it.pictures.size }.takeIf { it > 0 }

    /** The publication date as the article shows it. */
    val displayDate: String
        get() = creationDate?.let { DateFormats.format(it, DateFormats.TimeFormat.DATE_AND_TIME) }.orEmpty()

    /**
     * Passes the shared fields by position, so their order must match ArticleEntity's constructor;
     * author, chapo, header, blocks, locked, shareUrl, favorite and commentsEnabled are not
     * carried over.
     */
    fun toArticleEntity(): ArticleEntity =
        ArticleEntity(id, title, type, creationDate, updateDate, topics, picture, free, sponsor, breakingNews, liveStatus)
}
