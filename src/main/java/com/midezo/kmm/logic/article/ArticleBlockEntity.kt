package com.midezo.kmm.logic.article

import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.html.FormatableTextEntity
import com.midezo.kmm.logic.audio.AudioEntity
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable
import util.dp.Entity

/** One block of an article's body, as ArticleBlockAdapter lays it out. */
@Serializable
sealed interface ArticleBlockEntity : Entity {
    /** Text as the service sends it, before ArticleDetailsHtmlFormatter parses it into [Text]. */
    @Serializable
    data class TextHtml(val html: String) : ArticleBlockEntity

    @Serializable
    data class Text(val content: FormatableTextEntity) : ArticleBlockEntity

    @Serializable
    data class Advertising(val id: String, @Contextual val advertising: AdvertisingEntity) : ArticleBlockEntity

    @Serializable
    data class Iframe(val html: String) : ArticleBlockEntity

    @Serializable
    data class LiveUpdate(val html: String) : ArticleBlockEntity

    @Serializable
    data class Cta(val type: Type, val label: String?, val link: String?, val trackingId: String? = null) : ArticleBlockEntity {
        enum class Type { BUTTON, LINK }
    }

    @Serializable
    data class Picture(val picture: PictureEntity) : ArticleBlockEntity

    @Serializable
    data class Pictures(val pictures: List<PictureEntity>) : ArticleBlockEntity

    @Serializable
    data class Video(val media: Media) : ArticleBlockEntity {
        @Serializable
        data class Media(val url: String)
    }

    @Serializable
    data class ScoreBoard(val sb: ScoreBoardEntity) : ArticleBlockEntity

    @Serializable
    data object CountHeader : ArticleBlockEntity

    @Serializable
    data object Separator : ArticleBlockEntity

    @Serializable
    data class Audio(@Contextual val audio: AudioEntity) : ArticleBlockEntity

    @Serializable
    data class RelatedArticle(val title: String?, val summary: String?, val isFree: Boolean, val articleId: String) : ArticleBlockEntity {
        /** Another version's link (ItemClickListener's last kind); this entity has none, so it is declared only. */
        val url: String external get
    }

    @Serializable
    data class RelatedArticles(val title: String?, val articles: List<ArticleEntity>) : ArticleBlockEntity

    @Serializable
    data class RelatedLinks(val title: String?, val links: List<Link>) : ArticleBlockEntity {
        @Serializable
        data class Link(val title: String, val url: String, val isExternal: Boolean)
    }

    /** A quotation: BLOCK sets it apart in a box, BAR beside a bar. */
    @Serializable
    data class Verbatim(val style: Style, val quote: String, val author: String?) : ArticleBlockEntity {
        val content: String get() = quote
        val journalist: String? get() = author

        enum class Style { BLOCK, BAR }
    }

    /** Ends the readable part of a paid article. */
    @Serializable
    data object PaywallBlock : ArticleBlockEntity
}
