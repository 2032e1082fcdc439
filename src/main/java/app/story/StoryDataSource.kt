package app.story

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.story.StoryDTO
import com.midezo.kmm.logic.ResultWrapper
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import rest.RestClient

/** The stories of the content service. */
class StoryDataSource(private val contentClient: RestClient) {
    /**
     * The stories (GET v1/stories), as the service sends them.
     *
     * @throws api.ApiException when the service fails.
     */
    suspend fun fetch(): ResultWrapper.DataResult<List<StoryDTO?>?> =
        contentClient.get(PATH_STORIES, ResultDTO.DataResultDTO.serializer(ListSerializer(StoryDTO.serializer().nullable))).toDataResult { it }

    companion object {
        const val PATH_STORIES = "v1/stories"
    }
}
