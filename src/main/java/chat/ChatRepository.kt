package chat

import com.midezo.kmm.data.ResultDTO
import com.midezo.kmm.data.chat.ChatResponseDTO
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.chat.ChatResponseEntity
import com.midezo.kmm.logic.chat.initChat
import io.ktor.http.HttpMethod
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import rest.RestClient

/** The chat of the content service: a session, then the answers to its questions. */
class ChatRepository(val api: Api) {

    class Api(private val contentClient: RestClient) {
        /** A new session (POST v1/chat), with its first items. */
        suspend fun fetchChat(): ResultDTO.DataResultDTO<ChatResponseDTO> =
            contentClient.send(HttpMethod.Post, PATH_CHAT, ResultDTO.DataResultDTO.serializer(ChatResponseDTO.serializer()))

        /** The answer to [query] in the session [sessionId] (POST v1/chat/{sessionId}). */
        suspend fun sendQuery(sessionId: String, query: String): ResultDTO.DataResultDTO<ChatResponseDTO> =
            contentClient.send(
                HttpMethod.Post, "$PATH_CHAT/$sessionId", ResultDTO.DataResultDTO.serializer(ChatResponseDTO.serializer()),
                body = buildJsonObject { put("query", query) },
            )
    }

    /**
     * Without a session, a new one, then with [query] its answer (initChat); in a session, the
     * answer to [query], after the user's prompt. A failure ends as one CacheFailure.
     */
    fun send(sessionId: String?, query: String?): Flow<fr.priralin.kmm.core.cache.CacheResult<Any>> {
        val answers: Flow<ResultWrapper.DataResult<ChatResponseEntity>> = if (sessionId == null) {
            flow { initChat(this@ChatRepository, query) }
        } else {
            flow {
                @Suppress("UNCHECKED_CAST")
                val answer = api.sendQuery(sessionId, query.orEmpty()).toDataResult(DataTransformer(0)) as ResultWrapper.DataResult<ChatResponseEntity>
                emit(answer.map { ChatResponseAdapter(query.orEmpty()).invoke(it) as ChatResponseEntity })
            }
        }
        @Suppress("UNCHECKED_CAST")
        return (ChatSendFlow(answers) as Flow<fr.priralin.kmm.core.cache.CacheResult<Any>>).catch { SendChatErrorHandler().invoke(this, it) }
    }

    companion object {
        const val PATH_CHAT = "v1/chat"
    }
}
