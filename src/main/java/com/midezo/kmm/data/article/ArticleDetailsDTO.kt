package com.midezo.kmm.data.article

import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleBlockEntity
import com.midezo.kmm.logic.article.ArticleDetailsEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.media.PictureEntity
import com.midezo.kmm.logic.topic.TopicEntity
import app.html.DataException
import kotlinx.serialization.Serializable
import logging.Log
import logging.Logger
import mapping.DtoMapper
import dates.parseInstant
import text.normalized as toKstring

@Serializable
data class ArticleDetailsDTO(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val creationDate: String? = null,
    val updatedDate: String? = null,
    val topics: List<TopicDTO>? = null,
    val picture: PictureDTO? = null,
    val free: Boolean? = null,
    val sponsor: ArticleDTO.SponsorDTO? = null,
    val breakingNews: Boolean? = null,
    val liveStatus: ArticleDTO.LiveStatusDTO? = null,
    val author: String? = null,
    val chapo: String? = null,
    val blocks: List<ArticleBlockDTO>? = null,
    val locked: Boolean? = null,
    val shareUrl: String? = null,
    val header: ArticleBlockDTO? = null,
    val commentsEnabled: Boolean? = null,
) : DtoMapper<ArticleDetailsEntity> {
    override fun toEntity(): ArticleDetailsEntity {
        // Id, title and creation date are required. A missing one throws DataException and rejects
        // the whole article.
        val id = id?.toKstring() ?: throw DataException(this, "missing id")
        val title = title?.toKstring() ?: throw DataException(this, "missing title")
        // A null or unrecognised type does not reject the article. It logs a warning and falls
        // back to CLASSIC.
        val type = ArticleEntity.ArticleType.values().firstOrNull { it.value == type } ?: run {
            Log.warn("Unknown enum value ${ArticleEntity.ArticleType::class}: $type ; set default value ${ArticleEntity.ArticleType.CLASSIC}")
            ArticleEntity.ArticleType.CLASSIC
        }
        val creationDate =
            creationDate?.toKstring()?.parseInstant() ?: throw DataException(this, "missing creation date")
        val updatedDate = updatedDate?.toKstring()?.parseInstant()
        // A topic that fails to convert is logged and dropped so the rest are kept. A null list
        // yields an empty one.
        val topics = topics?.mapNotNull {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${TopicEntity::class} (skipped)", e)
                null
            }
        }.orEmpty()
        // Optional parts that fail to convert become null instead of failing the article.
        val picture = picture?.let {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${PictureEntity::class} (skipped)", e)
                null
            }
        }
        // A missing flag counts as free, so no paywall block is added.
        val free = free ?: true
        val sponsor = sponsor?.let {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${ArticleEntity.Sponsor::class} (skipped)", e)
                null
            }
        }
        val breakingNews = breakingNews ?: false
        val liveStatus = liveStatus?.let {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${ArticleEntity.LiveStatus::class} (skipped)", e)
                null
            }
        }
        val author = author.toKstring()
        val chapo = chapo.toKstring()
        val header = header?.let {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${ArticleBlockEntity::class} (skipped)", e)
                null
            }
        }
        // Blocks follow the same skip-on-failure rule as topics.
        val blocks = blocks?.mapNotNull {
            try {
                it.toEntity()
            } catch (e: Throwable) {
                Log.e("Fail to parse ${ArticleBlockEntity::class} (skipped)", e)
                null
            }
        }.orEmpty()
        val locked = locked ?: false
        val shareUrl = shareUrl.toKstring()
        val commentsEnabled = commentsEnabled ?: false
        val isScoreBoard = header is ArticleBlockEntity.ScoreBoard

        // Paid articles get a paywall block, placed before the Outbrain advertising when present
        val allBlocks = if (free) blocks else blocks.toMutableList().apply {
            val iOut =
                indexOfFirst { it is ArticleBlockEntity.Advertising && it.advertising.provider == AdvertisingEntity.Provider.OUTBRAIN }
            // Only an Outbrain slot after index 0 gets the paywall placed before it. If the slot
            // is at index 0 or absent (-1), the paywall goes last. For example, [A, B, Outbrain]
            // becomes [A, B, Paywall, Outbrain].
            if (iOut > 0) add(iOut, ArticleBlockEntity.PaywallBlock) else add(ArticleBlockEntity.PaywallBlock)
        }

        // A ScoreBoard header goes in its own field. Any other parsed header is appended after all
        // blocks, including the paywall.
        return ArticleDetailsEntity(
            id, title, type, creationDate, updatedDate,
            topics, picture, free, sponsor, breakingNews,
            liveStatus, author, chapo,
            header.takeIf { isScoreBoard },
            allBlocks + listOfNotNull(header.takeIf { !isScoreBoard }),
            locked, shareUrl, false, commentsEnabled
        )
    }
}
