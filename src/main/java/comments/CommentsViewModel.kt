package comments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiException
import app.comments.CommentsController
import com.midezo.kmm.logic.comment.CommentEntity
import com.midezo.kmm.logic.comment.CommentItem
import com.midezo.kmm.logic.comment.CommentPageEntity
import com.midezo.kmm.logic.comment.CommentsRepository
import com.midezo.kmm.logic.comment.CommentsStatusEntity
import kit.Kit
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The comments of one article, as CommentsActivity's native list shows them, and what the reader
 * does with them. Writing, rating, reporting and muting need a logged-in reader.
 */
class CommentsViewModel : ViewModel() {

    /** [answeringTo] is the comment the next post answers (null: a comment on the article). */
    data class State(
        val answeringTo: CommentEntity? = null,
        val page: CommentPageEntity? = null,
        val status: CommentsStatusEntity? = null,
        val loading: Boolean = false,
    )

    sealed interface Event {
        data object LoginRequired : Event
        data object Reported : Event
        data class Error(val error: Throwable) : Event
    }

    val mutableState = MutableStateFlow(State())
    val state = mutableState.asStateFlow()
    val events = MutableSharedFlow<Event>(extraBufferCapacity = 8)

    internal val controller by lazy {
        val kit = Kit.get()
        CommentsController(CommentsRepository(kit.cacheStore, CommentsStatusClient(kit.getRestClient(Kit.REST_USER))))
    }
    internal val repository get() = controller.commentsManagers

    var articleId: String? = null
        private set
    private var pages = 1

    fun load(articleId: String) {
        this.articleId = articleId
        viewModelScope.launch { reload() }
    }

    /** The first pages again, up to as many as were shown. */
    internal suspend fun reload() = guarded(false) {
        val id = articleId ?: return@guarded
        mutableState.update { it.copy(loading = true) }
        try {
            val status = repository.status(id)
            var page = repository.comments(id, 1)
            for (n in 2..pages) {
                if (!page.hasMore) break
                val next = repository.comments(id, n)
                page = page.copy(_comments = page._comments + next._comments, comments = page.comments + next.comments, hasMore = next.hasMore)
            }
            mutableState.update { it.copy(page = page.withLoadMoreMarker(), status = status) }
        } finally {
            mutableState.update { it.copy(loading = false) }
        }
    }

    fun loadMore() {
        pages++
        viewModelScope.launch { reload() }
    }

    fun sendReaction(comment: CommentEntity, reaction: CommentEntity.Reaction) {
        viewModelScope.launch {
            guarded(true) { replace(repository.react(articleId!!, comment, reaction)) }
        }
    }

    /** Posts [text] on the article or as an answer to the chosen comment; its answers then show. */
    fun post(text: String) {
        viewModelScope.launch {
            guarded(true) {
                val answering = state.value.answeringTo
                repository.answer(articleId!!, text, answering?.id)
                mutableState.update { it.copy(answeringTo = null) }
                reload()
                val parentId = when (answering) {
                    is CommentEntity.Reply -> answering.parentId
                    else -> answering?.id
                }
                parentId?.let { id -> state.value.page?._comments?.firstOrNull { it.id == id }?.let { loadReplies(it) } }
            }
        }
    }

    /** Puts the answers of [parent] in place of its "show answers" row. */
    internal suspend fun loadReplies(parent: CommentEntity.Parent) = guarded(false) {
        val replies = repository.replies(articleId!!, parent.id).map { CommentItem.ReplyCommentItem(it) }
        updatePage { page ->
            page.copy(comments = page.comments.flatMap { item ->
                if (item is CommentItem.LoadMoreRepliesItem && item.reply.id == parent.id) replies else listOf(item)
            })
        }
    }

    /** Runs [block]; one that needs a login asks for it first, and a refused session asks again. */
    internal suspend fun guarded(needsLogin: Boolean, block: suspend () -> Unit) {
        if (needsLogin && Kit.instance?.userRepository?.isLoggedIn != true) {
            events.emit(Event.LoginRequired)
            return
        }
        try {
            block()
        } catch (e: ApiException) {
            val login = e.kind == ApiException.Kind.SESSION_EXPIRED || e.kind == ApiException.Kind.UNAUTHORIZED
            events.emit(if (login) Event.LoginRequired else Event.Error(e))
        }
    }

    /** The rows of [comment] show its new state. */
    internal fun replace(comment: CommentEntity) = updatePage { page ->
        page.copy(
            _comments = page._comments.map { if (it.id == comment.id && comment is CommentEntity.Parent) comment else it },
            comments = page.comments.map { item ->
                if (item.comment.id != comment.id) item else when {
                    item is CommentItem.ParentCommentItem && comment is CommentEntity.Parent -> item.copy(parent = comment)
                    item is CommentItem.ReplyCommentItem && comment is CommentEntity.Reply -> item.copy(reply = comment)
                    else -> item
                }
            },
        )
    }

    internal fun updatePage(change: (CommentPageEntity) -> CommentPageEntity) {
        mutableState.update { state -> state.copy(page = state.page?.let(change)) }
    }
}
