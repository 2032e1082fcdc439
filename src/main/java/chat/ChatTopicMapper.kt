/*
 * A single function object whose job is fixed by the mode given at construction. Depending on the
 * mode, it converts a chat DTO to an entity, picks topics from a list, or inflates a favorite item
 * binding for a parent view group.
 */
package chat

import android.view.LayoutInflater
import android.view.ViewGroup
import com.midezo.kmm.data.chat.ChatResponseDTO
import com.midezo.kmm.logic.topic.TopicEntity
import com.midezo.kmm.logic.topic.ZalbeNixEntity
import databinding.FavoriteItemBinding
import errors.MissingArgumentException

class ChatTopicMapper(private val mode: Int) : (Any?) -> Any? {
    // Mode 0: chat DTO to entity, 1: selected or main topics, else: favorite item binding for a parent.
    override fun invoke(p1: Any?): Any? {
        return when (mode) {
            0 -> {
                // A null DTO throws MissingArgumentException instead of producing a null result.
                val dto = (p1 as ChatResponseDTO?) ?: throw MissingArgumentException("chat")
                dto.toEntity()
            }
            1 -> {
                (p1 as List<ZalbeNixEntity>).filter {
                    // A topic is kept if it is a favorite or of MAIN type. For example, a
                    // non-favorite MAIN topic stays, and a non-favorite topic of another type is
                    // dropped.
                    it.favorite || it.topic.type == TopicEntity.Type.MAIN
                }.map { it.topic }
            }
            else -> {
                val group = p1 as ViewGroup
                FavoriteItemBinding.inflate(LayoutInflater.from(group.context), group)
            }
        }
    }
}
