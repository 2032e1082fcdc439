package com.midezo.kmm.logic.universe

import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import com.midezo.kmm.logic.topic.TopicEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.dp.Entity

/** One block of a topic's page (its "universe"): an article card, a container of them, a CTA, an ad slot... */
@Serializable
sealed class UniverseBlockEntity : Entity {

    /** Who sees the block. */
    abstract val visibility: Visibility

    enum class Visibility { ALL, ANONYMOUS_ONLY, CONNECTED_ONLY, NON_SUBSCRIBERS, CONNECTED_NON_SUBSCRIBERS, SUBSCRIBERS }

    /** An article card; [kind] is the card's layout. */
    @Serializable
    @SerialName("ARTICLE")
    data class Article(
        val article: ArticleEntity,
        val kind: Kind,
        override val visibility: Visibility = Visibility.ALL,
        /** The style of the container the card stands in (a card on its own: DEFAULT). */
        val style: ArticlesContainer.Style = ArticlesContainer.Style.DEFAULT,
    ) : UniverseBlockEntity() {
        /** The article, under the name the click handlers use. */
        val articles: ArticleEntity get() = article

        enum class Kind { BIG_PICTURE, ORDERED_BIG_PICTURE, SMALL_PICTURE, LIVE_SHORT, BIG_VIDEO, SMALL_VIDEO, ORDERED_SMALL_PICTURE, DIVIDER }
    }

    /** Articles under one title; [seeMoreTopic] is the topic the "see more" button opens. */
    @Serializable
    @SerialName("ARTICLES_CONTAINER")
    data class ArticlesContainer(
        val title: String?,
        val list: List<Article>,
        val style: Style = Style.DEFAULT,
        val seeMoreTopic: TopicEntity? = null,
        override val visibility: Visibility = Visibility.ALL,
    ) : UniverseBlockEntity() {
        val articles: List<ArticleEntity> get() = list.map { it.article }

        enum class Style { DEFAULT, HIGHLIGHT }
    }

    /** A call to action; a PREMIUM one leads to the subscription offer. */
    @Serializable
    @SerialName("CTA")
    data class Cta(
        // "type" is the blocks' class discriminator in the cache.
        @SerialName("ctaType") val type: CtaType,
        val label: String? = null,
        val link: String? = null,
        val trackingName: String? = null,
        val productId: String? = null,
        override val visibility: Visibility = Visibility.ALL,
    ) : UniverseBlockEntity() {
        enum class CtaType { BUTTON, DEFAULT, PREMIUM }
    }

    /** An ad slot, filled by AdManager from its provider. */
    @Serializable
    @SerialName("ADVERTISING")
    data class Advertising(
        val provider: AdvertisingEntity.Provider,
        val params: Map<String, String> = emptyMap(),
        override val visibility: Visibility = Visibility.ALL,
    ) : UniverseBlockEntity() {
        val advertising: AdvertisingEntity get() = AdvertisingEntity(provider, params)
    }

    /** Topics to open from the page. */
    @Serializable
    @SerialName("TOPICS")
    data class Topics(val topics: List<TopicEntity>, override val visibility: Visibility = Visibility.ALL) : UniverseBlockEntity()

    /** A sponsor's card at the head of a page; its colours are hex strings, with night variants. */
    @Serializable
    @SerialName("SPONSOR_HEADER")
    data class SponsorHeader(
        val sponsor: ArticleEntity.Sponsor,
        val subtitle: String? = null,
        val backgroundColor: String? = null,
        val nightBackgroundColor: String? = null,
        val textColor: String? = null,
        val nightTextColor: String? = null,
        override val visibility: Visibility = Visibility.ALL,
    ) : UniverseBlockEntity()

    /** A town's title over its articles; its button leads to the choice of town. */
    @Serializable
    @SerialName("CITY_TITLE")
    data class CityTitle(val name: String, override val visibility: Visibility = Visibility.ALL) : UniverseBlockEntity()

    /** A match's score. */
    @Serializable
    @SerialName("SCOREBOARD")
    data class ScoreBoard(
        val scoreBoard: ScoreBoardEntity,
        override val visibility: Visibility = Visibility.ALL,
    ) : UniverseBlockEntity()
}
