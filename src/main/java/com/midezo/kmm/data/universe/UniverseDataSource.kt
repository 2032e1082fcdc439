package com.midezo.kmm.data.universe

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.article.ArticleDTO
import com.midezo.kmm.data.article.LiveScoreBoardDTO
import com.midezo.kmm.data.topic.TopicDTO
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import rest.RestClient

/** The pages of a topic of the content service. */
class UniverseDataSource(private val contentClient: RestClient) {
    /** Reads one article of a page. */
    fun article(item: JsonElement): ArticleDTO = contentClient.json.decodeFromJsonElement(ArticleDTO.serializer(), item)

    /** Reads the sponsor of a page's sponsor header (`"type": "sponsorheader"`). */
    fun sponsor(item: JsonElement): ArticleDTO.SponsorDTO = contentClient.json.decodeFromJsonElement(ArticleDTO.SponsorDTO.serializer(), item)

    /** Reads one score board of a page (`"type": "scoreboard"`). */
    fun scoreBoard(item: JsonElement): LiveScoreBoardDTO = contentClient.json.decodeFromJsonElement(LiveScoreBoardDTO.serializer(), item)

    /** Reads a topic of a page's block: a container's "Voir plus", a topics row's topics. */
    fun topic(item: JsonElement): TopicDTO = contentClient.json.decodeFromJsonElement(TopicDTO.serializer(), item)

    /**
     * Page [page] (from 1) of the topic's articles, newest first, and the ad slots placed between
     * them (`"type": "advertising"`) the score boards, sponsor headers, town titles, containers, CTAs and topics rows
     * (GET v1/topics/{id}/articles).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getUniverse(topicId: String, page: Int, itemsPerPage: Int): ResultDTO.PaginatedResultDTO<List<JsonElement>> =
        contentClient.get(
            "v1/topics/$topicId/articles",
            ResultDTO.PaginatedResultDTO.serializer(ListSerializer(JsonElement.serializer())),
            mapOf("page" to page.toString(), "itemsPerPage" to itemsPerPage.toString()),
        )

    /**
     * The topic itself, the head of its page (GET v1/topics/{id}).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getTopic(topicId: String): ResultDTO.DataResultDTO<TopicDTO> =
        contentClient.get("v1/topics/$topicId", ResultDTO.DataResultDTO.serializer(TopicDTO.serializer()))
}
