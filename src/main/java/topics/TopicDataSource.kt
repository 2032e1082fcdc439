package topics

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.topic.TopicDTO
import com.midezo.kmm.data.topic.ZalbeNixDTO
import kotlinx.serialization.builtins.ListSerializer
import rest.RestClient

/** The topics of the content service. */
class TopicDataSource(private val contentClient: RestClient) {
    /**
     * Every topic (GET v1/topics), each as a topic preference with no choice made yet: only the
     * main topics count as favourites.
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun getTopics(): ResultDTO.DataResultDTO<List<ZalbeNixDTO>> {
        val result = contentClient.get(PATH_TOPICS, ResultDTO.DataResultDTO.serializer(ListSerializer(TopicDTO.serializer())))
        return ResultDTO.DataResultDTO(result.meta, result.data?.map { ZalbeNixDTO(topic = it) })
    }

    companion object {
        const val PATH_TOPICS = "v1/topics"
    }
}
