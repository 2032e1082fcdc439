/*
 * Converts a serialized article payload into an ArticleEntity, checking required fields and
 * defaulting or dropping optional ones. ArticleDTO.toEntity builds the entity and hands the
 * sponsor, live status, topic and picture parts to their own toEntity methods. A null or blank id,
 * title or creation date throws DataException. A nested part that throws is logged and becomes
 * null or is skipped, so a bad nested object does not reject the article.
 */
package com.midezo.kmm.data.article

import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.topic.TopicEntity
import dates.parseInstant
import app.html.DataException
import kotlinx.serialization.Serializable
import logging.Log
import logging.Logger
import mapper.DtoMapper
import strings.nullIfBlank

@Serializable
data class ArticleDTO(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val creationDate: String? = null,
    val updatedDate: String? = null,
    val topics: List<TopicDTO>? = null,
    val picture: PictureDTO? = null,
    val free: Boolean? = null,
    val sponsor: SponsorDTO? = null,
    val breakingNews: Boolean? = null,
    val liveStatus: LiveStatusDTO? = null
) : DtoMapper<ArticleEntity> {

    @Serializable
    data class SponsorDTO(
        val label: String? = null,
        val picture: PictureDTO? = null,
        val url: String? = null
    ) : DtoMapper<ArticleEntity.Sponsor> {

        /**
         * Label and url are mandatory, and a null or blank value throws DataException. A picture
         * that fails to convert is logged and left null, so the sponsor is still built.
         */
        override fun toEntity(): ArticleEntity.Sponsor {
            return ArticleEntity.Sponsor(
                label = label.nullIfBlank() ?: throw DataException(this, "missing label"),
                picture = picture?.let {
                    try {
                        it.toEntity()
                    } catch (e: Throwable) {
                        Log.e("Fail to parse ${PictureEntity::class} (skipped)", e)
                        null
                    }
                }, //todo add error on null ?
                url = url.nullIfBlank() ?: throw DataException(this, "missing url")
            )
        }
    }

    @Serializable
    data class LiveStatusDTO(
        val ongoing: Boolean? = null,
        val lastUpdate: String? = null
    ) : DtoMapper<ArticleEntity.LiveStatus> {

        /**
         * A null ongoing becomes false. A null or blank lastUpdate throws DataException, which
         * ArticleDTO.toEntity catches so the article ends up with no live status.
         */
        override fun toEntity(): ArticleEntity.LiveStatus {
            return ArticleEntity.LiveStatus(
                ongoing = ongoing ?: false,
                lastUpdate = lastUpdate?.nullIfBlank()?.parseInstant()
                    ?: throw DataException(this, "missing update date")
            )
        }
    }

    /**
     * Arguments are evaluated in order, so the first missing required field decides which
     * DataException is thrown.
     */
    override fun toEntity(): ArticleEntity {
        return ArticleEntity(
            id = id?.nullIfBlank() ?: throw DataException(this, "missing id"),
            title = title?.nullIfBlank() ?: throw DataException(this, "missing title"),
            // Missing or unknown types fall back to CLASSIC
            type = (ArticleEntity.ArticleType.values().find { type != null && it.value == type }
                ?: ArticleEntity.ArticleType.CLASSIC.also {
                    // A null type also lands here. For example, a type with no matching enum
                    // value, or null, becomes CLASSIC and logs a warning.
                    Logger.w("Unknown enum value ${ArticleEntity.ArticleType::class}: $type ; set default value $it")
                }),
            creationDate = creationDate?.nullIfBlank()?.parseInstant()
                ?: throw DataException(this, "missing creation date"),
            updatedDate = updatedDate?.nullIfBlank()?.parseInstant(),
            topics = topics?.mapNotNull {
                try {
                    it.toEntity()
                } catch (e: Throwable) {
                    Log.e("Fail to parse ${TopicEntity::class} (skipped)", e)
                    null
                }
            } ?: emptyList(),
            picture = picture?.let {
                try {
                    it.toEntity()
                } catch (e: Throwable) {
                    Log.e("Fail to parse ${PictureEntity::class} (skipped)", e)
                    null
                }
            },
            free = free ?: true,
            sponsor = sponsor?.let {
                try {
                    it.toEntity()
                } catch (e: Throwable) {
                    Log.e("Fail to parse ${ArticleEntity.Sponsor::class} (skipped)", e)
                    null
                }
            },
            breakingNews = breakingNews ?: false,
            liveStatus = liveStatus?.let {
                try {
                    it.toEntity()
                } catch (e: Throwable) {
                    Log.e("Fail to parse ${ArticleEntity.LiveStatus::class} (skipped)", e)
                    null
                }
            }
        )
    }
}
