package articles

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.topic.ZalbeNixDTO
import io.ktor.http.HttpMethod
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import rest.RestClient

/** The logged-in user's choices kept by the user service. */
class ArticleDataSource(private val userClient: RestClient) {
    /**
     * The user's topic preferences (GET v1/me/topics, with the user's token).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getTopicPreferences(): ResultDTO.DataResultDTO<List<ZalbeNixDTO>> =
        userClient.get(PATH_TOPIC_PREFERENCES, ResultDTO.DataResultDTO.serializer(ListSerializer(ZalbeNixDTO.serializer())))

    /**
     * Sets the user's choice for each topic id (PUT v1/me/topics) and gives every topic with the
     * choices kept.
     *
     * @throws api.ApiException when the service fails, e.g. for an unknown topic.
     */
    suspend fun editTopicPreferences(preferences: List<Pair<String, Boolean>>): ResultDTO.DataResultDTO<List<ZalbeNixDTO>> =
        userClient.send(
            HttpMethod.Put,
            PATH_TOPIC_PREFERENCES,
            ResultDTO.DataResultDTO.serializer(ListSerializer(ZalbeNixDTO.serializer())),
            body = JsonArray(preferences.map { (id, favorite) -> buildJsonObject { put("topicId", id); put("favorite", favorite) } }),
        )

    companion object {
        const val PATH_TOPIC_PREFERENCES = "v1/me/topics"
    }
}
