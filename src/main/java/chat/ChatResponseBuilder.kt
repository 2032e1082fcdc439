/*
 * Takes a chat response entity and returns a copy whose items begin with the user's prompt,
 * followed by the original items minus any suggestions.
 */
package chat

import com.midezo.kmm.logic.chat.ChatResponseEntity
import com.midezo.kmm.logic.chat.ChatResponseItemEntity

class ChatResponseAdapter(private val userPrompt: String) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? {
        // Any input that is not a ChatResponseEntity fails here with a ClassCastException.
        val entity = input as ChatResponseEntity
        val filteredItems: List<ChatResponseItemEntity> =
            entity.items.filterNot { it is ChatResponseItemEntity.Suggestions }
        return entity.copy(
            items = listOf(ChatResponseItemEntity.UserPrompt(userPrompt)) + filteredItems
        )
    }
}
