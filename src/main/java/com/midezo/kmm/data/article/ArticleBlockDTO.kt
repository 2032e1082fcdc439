package com.midezo.kmm.data.article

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
) : DtoMapper<ArticleBlockEntity> {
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
        else -> throw DataException(this, "unknown block type $type")
    }
}
