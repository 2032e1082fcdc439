package com.midezo.kmm.logic.chat

import chat.ChatRepository
import chat.ChatResponseAdapter as ChatResponseBuilder
import chat.ChatTopicMapper
import chat.DataTransformer as DtoUnwrapper
import com.midezo.kmm.logic.ResultWrapper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetches a chat session and, when a query is given,
 * also sends that query in the same coroutine.
 *
 * With a null or blank query only the session result is emitted.
 */
internal suspend fun FlowCollector<ResultWrapper.DataResult<ChatResponseEntity>>.initChat(
    repository: ChatRepository,
    query: String?
) {
    var chatResultWrapper = repository.api.fetchChat()
        .toResult<ChatResponseEntity>(ChatTopicMapper(0))

    if (!query.isNullOrBlank()) {
        chatResultWrapper = chatResultWrapper
            .map { ChatResponseBuilder(query).invoke(it) as ChatResponseEntity }
    }
    emit(chatResultWrapper)

    // With a blank query, collectors get exactly one emission and sendQuery is never called.
    if (query.isNullOrBlank()) {
        return
    }

    // Execute a 2nd request in the same coroutine scope
    val sessionId = chatResultWrapper.data.sessionId
    // With a query given, collectors get two emissions: the session result first, then this
    // result.
    repository.api.sendQuery(sessionId, query)
        .toResult<ChatResponseEntity>(DtoUnwrapper(0))
        .also { emit(it) }
}
