package com.midezo.kmm.data.article

import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.audio.AudioEntity
import app.html.DataException
import com.midezo.kmm.data.media.PictureDTO
import com.midezo.kmm.logic.article.ArticleBlockEntity
import kotlinx.serialization.Serializable
import logging.Log
import mapper.DtoMapper
import strings.nullIfBlank

/**
 * One block of an article's body; [type] says which of the other fields it carries. Unknown types
 * throw, and ArticleDetailsDTO skips the block.
 */
@Serializable
data class ArticleBlockDTO(
    val type: String? = null,
    val html: String? = null,
    val text: String? = null,
    val author: String? = null,
    val style: String? = null,
    val title: String? = null,
    val label: String? = null,
    val link: String? = null,
    val url: String? = null,
    val picture: PictureDTO? = null,
    val pictures: List<PictureDTO>? = null,
    val articles: List<ArticleDTO>? = null,
    val id: String? = null,
    val duration: Int? = null,
    val summary: String? = null,
    val free: Boolean? = null,
    val articleId: String? = null,
    val links: List<LinkDTO>? = null,
    val scoreBoard: LiveScoreBoardDTO? = null,
    val provider: String? = null,
    val params: Map<String, String>? = null,
) : DtoMapper<ArticleBlockEntity> {
    @Serializable
    data class LinkDTO(val title: String? = null, val url: String? = null, val external: Boolean? = null)

    override fun toEntity(): ArticleBlockEntity = when (type) {
        "text" -> ArticleBlockEntity.TextHtml(html.nullIfBlank() ?: throw DataException(this, "missing html"))
        // A quote without a style is set apart in a box.
        "verbatim" -> ArticleBlockEntity.Verbatim(
            if (style == "bar") ArticleBlockEntity.Verbatim.Style.BAR else ArticleBlockEntity.Verbatim.Style.BLOCK,
            text.nullIfBlank() ?: throw DataException(this, "missing text"),
            author.nullIfBlank(),
        )
        // Related articles that fail to map are dropped; a list left empty drops the block.
        "related" -> ArticleBlockEntity.RelatedArticles(
            title.nullIfBlank(),
            articles.orEmpty().mapNotNull {
                try {
                    it.toEntity()
                } catch (e: Throwable) {
                    Log.e("Fail to parse related article (skipped)", e)
                    null
                }
            }.ifEmpty { throw DataException(this, "no related article") },
        )
        "separator" -> ArticleBlockEntity.Separator
        "picture" -> ArticleBlockEntity.Picture(picture?.toEntity() ?: throw DataException(this, "missing picture"))
        "gallery" -> ArticleBlockEntity.Pictures(pictures.orEmpty().map { it.toEntity() }.ifEmpty { throw DataException(this, "empty gallery") })
        "video" -> ArticleBlockEntity.Video(ArticleBlockEntity.Video.Media(url.nullIfBlank() ?: throw DataException(this, "missing url")))
        "cta" -> ArticleBlockEntity.Cta(
            if (style == "button") ArticleBlockEntity.Cta.Type.BUTTON else ArticleBlockEntity.Cta.Type.LINK,
            label.nullIfBlank(),
            link.nullIfBlank() ?: throw DataException(this, "missing link"),
        )
        "audio" -> ArticleBlockEntity.Audio(
            AudioEntity(
                id.nullIfBlank() ?: throw DataException(this, "missing id"),
                title.nullIfBlank() ?: throw DataException(this, "missing title"),
                url.nullIfBlank() ?: throw DataException(this, "missing url"),
                duration = duration ?: throw DataException(this, "missing duration"),
            )
        )
        // Links without a title or url are dropped; an external link opens outside the app.
        "links" -> ArticleBlockEntity.RelatedLinks(
            title.nullIfBlank(),
            links.orEmpty().mapNotNull { l ->
                val linkTitle = l.title.nullIfBlank() ?: return@mapNotNull null
                ArticleBlockEntity.RelatedLinks.Link(linkTitle, l.url.nullIfBlank() ?: return@mapNotNull null, l.external ?: true)
            }.ifEmpty { throw DataException(this, "no link") },
        )
        "relatedArticle" -> ArticleBlockEntity.RelatedArticle(
            title.nullIfBlank(), summary.nullIfBlank(), free ?: true,
            articleId.nullIfBlank() ?: throw DataException(this, "missing article id"),
        )
        "scoreboard" -> ArticleBlockEntity.ScoreBoard(
            (scoreBoard ?: throw DataException(this, "missing score board")).toEntity() as ScoreBoardEntity
        )
        "iframe" -> ArticleBlockEntity.Iframe(html.nullIfBlank() ?: throw DataException(this, "missing html"))
        "live" -> ArticleBlockEntity.LiveUpdate(html.nullIfBlank() ?: throw DataException(this, "missing html"))
        // An unknown provider throws, and the block is skipped.
        "advertising" -> ArticleBlockEntity.Advertising(
            id.nullIfBlank() ?: throw DataException(this, "missing id"),
            AdvertisingEntity(
                AdvertisingEntity.Provider.values().firstOrNull { it.value == provider }
                    ?: throw DataException(this, "unknown provider $provider"),
                params.orEmpty(),
            ),
        )
        "count" -> ArticleBlockEntity.CountHeader
        else -> throw DataException(this, "unknown block type $type")
    }
}
