package articles

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.topic.ZalbeNixDTO
import kotlinx.serialization.builtins.ListSerializer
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

    companion object {
        const val PATH_TOPIC_PREFERENCES = "v1/me/topics"
    }
}
