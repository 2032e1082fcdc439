package chat

import com.midezo.kmm.data.chat.ChatResponseDTO
import com.midezo.kmm.data.topic.TopicDTO
import errors.MissingArgumentException

class DataTransformer(private val mode: Int) : (Any?) -> Any? {
    // Mode 0: chat DTO to entity, 1: topic DTO to entity, else: iterator of a chunk source.
    override fun invoke(input: Any?): Any? {
        return when (mode) {
            0 -> {
                // Null input throws MissingArgumentException naming "chat"; mode 1 does the same,
                // naming "topic".
                val response = (input as ChatResponseDTO?) ?: throw MissingArgumentException("chat")
                response.toEntity()
            }
            1 -> {
                val topic = (input as TopicDTO?) ?: throw MissingArgumentException("topic")
                topic.toEntity()
            }
            // A source of chunks, read by its iterator.
            else -> (input as Iterable<*>).iterator()
        }
    }
}
