package cities

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.topic.TopicDTO
import kotlinx.serialization.builtins.ListSerializer
import rest.RestClient

/** The cities of the content service, which CityManager is built with. */
class CityDataSource(private val contentClient: RestClient) {
    /**
     * The towns matching [query] (GET v1/cities/search?q=).
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun searchCities(query: String): ResultDTO.DataResultDTO<List<TopicDTO>> =
        contentClient.get(PATH_SEARCH, ResultDTO.DataResultDTO.serializer(ListSerializer(TopicDTO.serializer())), mapOf("q" to query))

    companion object {
        const val PATH_SEARCH = "v1/cities/search"
    }
}
