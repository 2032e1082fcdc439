package fr.torrolix.midezo.clone.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.ChatRepository
import com.midezo.kmm.logic.ResultWrapper
import com.midezo.kmm.logic.chat.ChatResponseEntity
import com.midezo.kmm.logic.chat.ChatResponseItemEntity
import fr.priralin.kmm.core.cache.CacheResult
import kit.Kit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The conversation: the items shown (prompts and answers), and its session once started. */
class ChatViewModel(private val repository: () -> ChatRepository) : ViewModel() {

    constructor() : this({ ChatRepository(ChatRepository.Api(Kit.get().getRestClient(Kit.REST_CONTENT))) })

    val messagesFlow = MutableStateFlow<List<ChatResponseItemEntity>>(emptyList())

    /** The session's last answer; null before the first prompt and after a reset. */
    var currentConversation: ChatResponseEntity? = null

    val loadingFlow = MutableStateFlow(false)

    private val errors = MutableSharedFlow<Throwable>(extraBufferCapacity = 8, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val errorFlow: SharedFlow<Throwable> get() = errors

    /** Asks [prompt]; its answer items follow the conversation's. */
    fun send(prompt: String) {
        viewModelScope.launch {
            loadingFlow.value = true
            repository().send(currentConversation?.sessionId, prompt).collect { result ->
                if (result is CacheResult.CacheFailure) {
                    errors.emit(result.cause)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    val answer = (result.value() as ResultWrapper.DataResult<ChatResponseEntity>).data
                    currentConversation = answer
                    messagesFlow.update { it + answer.items }
                }
            }
            loadingFlow.value = false
        }
    }

    /** A new session: its first items (a greeting, suggested questions) replace the conversation. */
    suspend fun reset() {
        repository().send(null, null).collect { result ->
            if (result is CacheResult.CacheFailure) {
                errors.emit(result.cause)
            } else {
                @Suppress("UNCHECKED_CAST")
                val session = (result.value() as ResultWrapper.DataResult<ChatResponseEntity>).data
                currentConversation = session
                messagesFlow.value = session.items
            }
        }
    }
}

/** The reset's background part, run by the reset button after the history is cleared. */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun ChatResetBlock(viewModel: ChatViewModel, unused: Any?): suspend CoroutineScope.() -> Unit = { viewModel.reset() }
