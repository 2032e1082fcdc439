package com.midezo.kmm.logic.universe

import api.ApiException
import app.html.DataException
import app.logging.LoggerProvider
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.universe.UniverseDataSource
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.advertising.AdvertisingEntity
import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.topic.TopicEntity
import fr.priralin.kmm.core.cache.CacheStore
import com.midezo.kmm.logic.article.sport.ScoreBoardEntity
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlin.reflect.KClass

/**
 * Holds the cache manager and universe data source; [fetchUniverse] reads one page of a topic,
 * [fetchTopic] the topic itself.
 */
class UniverseManager(
    val cacheManager: CacheStore,
    private val universeDataSource: UniverseDataSource) {

    /**
     * Page [page] of the topic as blocks, the ad slots, score boards, sponsor headers, town titles, containers, CTAs and topics rows
     * where the service places them; an article (or another block) the service sends incomplete is left out.
     */
    suspend fun fetchUniverse(topicId: String, page: Int, itemsPerPage: Int): ResultWrapper.PaginatedResult<List<UniverseBlockEntity>> =
        universeDataSource.getUniverse(topicId, page, itemsPerPage).toPaginatedResult(page) { items ->
            val entries = items.orEmpty().map { item ->
                when ((item as? JsonObject)?.get("type")?.jsonPrimitive?.contentOrNull) {
                    "advertising" -> toAdvertisingOrNull(item as JsonObject)
                    "scoreboard" -> toScoreBoardOrNull(item)
                    "sponsorheader" -> toSponsorHeaderOrNull(item as JsonObject)
                    "citytitle" -> (item as JsonObject)["name"]?.jsonPrimitive?.contentOrNull?.let { UniverseBlockEntity.CityTitle(it) }
                    "container" -> toContainerOrNull(item as JsonObject)
                    "cta" -> toCtaOrNull(item as JsonObject)
                    "topics" -> toTopicsOrNull(item as JsonObject)
                    else -> toEntityOrNull(universeDataSource.article(item))
                }
            }
            val cards = toBlocks(page, entries.filterIsInstance<ArticleEntity>()).iterator()
            entries.mapNotNull { if (it is ArticleEntity) cards.next() else it as UniverseBlockEntity? }
        }

    /** An ad slot: its provider (by the service's name) and that provider's parameters. */
    private fun toAdvertisingOrNull(item: JsonObject): UniverseBlockEntity.Advertising? {
        val provider = AdvertisingEntity.Provider.values().firstOrNull { it.value == item["provider"]?.jsonPrimitive?.contentOrNull }
            ?: return null.also { LoggerProvider.logger.error("Unknown ad provider in $item (skipped)", null) }
        val params = (item["params"] as? JsonObject).orEmpty().mapValues { it.value.jsonPrimitive.content }
        return UniverseBlockEntity.Advertising(provider, params)
    }

    /** A match's score board; one the service sends incomplete is left out. */
    private fun toScoreBoardOrNull(item: JsonElement): UniverseBlockEntity.ScoreBoard? = try {
        UniverseBlockEntity.ScoreBoard(universeDataSource.scoreBoard(item).toEntity() as ScoreBoardEntity)
    } catch (e: Throwable) {
        LoggerProvider.logger.error("Fail to parse ${ScoreBoardEntity::class} (skipped)", e)
        null
    }

    /** A sponsor's header card; one whose sponsor the service sends incomplete is left out. */
    private fun toSponsorHeaderOrNull(item: JsonObject): UniverseBlockEntity.SponsorHeader? = try {
        fun str(key: String) = item[key]?.jsonPrimitive?.contentOrNull
        UniverseBlockEntity.SponsorHeader(
            universeDataSource.sponsor(item.getValue("sponsor")).toEntity(), str("subtitle"),
            str("backgroundColor"), str("nightBackgroundColor"), str("textColor"), str("nightTextColor"),
        )
    } catch (e: Throwable) {
        LoggerProvider.logger.error("Fail to parse ${UniverseBlockEntity.SponsorHeader::class} (skipped)", e)
        null
    }

    /**
     * Articles under a title, with the topic its "Voir plus" opens (`seeMoreTopic`); one with no
     * article, or with an article or topic the service sends incomplete, is left out.
     */
    private fun toContainerOrNull(item: JsonObject): UniverseBlockEntity.ArticlesContainer? = orSkipped(UniverseBlockEntity.ArticlesContainer::class) {
        val articles = (item["articles"] as? JsonArray).orEmpty().map { universeDataSource.article(it).toEntity() }
        UniverseBlockEntity.ArticlesContainer(
            item["title"]?.jsonPrimitive?.contentOrNull,
            // Small cards: toBlocks makes a lead on page 1 only.
            toBlocks(0, articles.ifEmpty { throw DataException(item, "no article") }).filterIsInstance<UniverseBlockEntity.Article>(),
            seeMoreTopic = item["seeMoreTopic"]?.let { universeDataSource.topic(it).toEntity() },
        )
    }

    /** A call to action: its type (`style`, the type's name), label, link, tracking name and store plan; one of no known type is left out. */
    private fun toCtaOrNull(item: JsonObject): UniverseBlockEntity.Cta? {
        fun str(key: String) = item[key]?.jsonPrimitive?.contentOrNull
        val type = UniverseBlockEntity.Cta.CtaType.values().firstOrNull { it.name.equals(str("style"), ignoreCase = true) }
            ?: return null.also { LoggerProvider.logger.error("Unknown CTA style in $item (skipped)", null) }
        return UniverseBlockEntity.Cta(type, str("label"), str("link"), str("trackingName"), str("productId"))
    }

    /** A row of topics; one with no topic, or with a topic the service sends incomplete, is left out. */
    private fun toTopicsOrNull(item: JsonObject): UniverseBlockEntity.Topics? = orSkipped(UniverseBlockEntity.Topics::class) {
        UniverseBlockEntity.Topics((item["topics"] as? JsonArray).orEmpty().map { universeDataSource.topic(it).toEntity() }
            .ifEmpty { throw DataException(item, "no topic") })
    }

    /** What [parse] reads, or null (logged) when the service sends it incomplete. */
    private inline fun <T> orSkipped(kind: KClass<*>, parse: () -> T): T? = try {
        parse()
    } catch (e: Throwable) {
        LoggerProvider.logger.error("Fail to parse $kind (skipped)", e)
        null
    }

    /** The topic [topicId], for a page opened by id. @throws ApiException NOT_FOUND when the service sends none. */
    suspend fun fetchTopic(topicId: String): ResultWrapper.DataResult<TopicEntity> =
        universeDataSource.getTopic(topicId).toDataResult { dto ->
            dto?.toEntity() ?: throw ApiException(ApiException.Kind.NOT_FOUND, message = "no topic $topicId")
        }

    private fun toEntityOrNull(dto: ArticleDTO): ArticleEntity? = try {
        dto.toEntity()
    } catch (e: Throwable) {
        LoggerProvider.logger.error("Fail to parse ${ArticleEntity::class} (skipped)", e)
        null
    }

    companion object {
        /**
         * The card of each article: the page's lead (first article of page 1) is large, the others
         * small; a live article gets the live card, a video the video card of its size.
         */
        fun toBlocks(page: Int, articles: List<ArticleEntity>): List<UniverseBlockEntity> =
            articles.mapIndexed { index, article ->
                val lead = page == 1 && index == 0
                val kind = when (article.type) {
                    ArticleEntity.ArticleType.LIVE -> UniverseBlockEntity.Article.Kind.LIVE_SHORT
                    ArticleEntity.ArticleType.VIDEO ->
                        if (lead) UniverseBlockEntity.Article.Kind.BIG_VIDEO else UniverseBlockEntity.Article.Kind.SMALL_VIDEO
                    else ->
                        if (lead) UniverseBlockEntity.Article.Kind.BIG_PICTURE else UniverseBlockEntity.Article.Kind.SMALL_PICTURE
                }
                UniverseBlockEntity.Article(article, kind)
            }
    }
}
