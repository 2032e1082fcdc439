package comments

import com.midezo.kmm.logic.comment.CommentDataWrapper
import com.midezo.kmm.logic.comment.CommentEntity

/** Mutes the comment's author for the reader: their comments show without text. */
class MuteUserJob(private val viewModel: CommentsViewModel, private val comment: CommentEntity) {
    suspend operator fun invoke() = viewModel.guarded(true) {
        val author = comment.author ?: return@guarded
        viewModel.repository.mute(author.id, true)
        val muted = author.copy(isMuted = true)
        val changed = when (comment) {
            is CommentEntity.Parent -> comment.copy(author = muted)
            is CommentEntity.Reply -> comment.copy(author = muted)
        }
        viewModel.updatePage { it.updateCommentsByAuthor(changed) }
    }
}

/** Unmutes the comment's author; the list is fetched again to get their texts back. */
class UnmuteUserCoroutine(private val viewModel: CommentsViewModel, private val comment: CommentEntity) {
    suspend operator fun invoke() = viewModel.guarded(true) {
        val author = comment.author ?: return@guarded
        viewModel.repository.mute(author.id, false)
        viewModel.reload()
    }
}

/** Reports the comment; one that the reports hide leaves the list. */
class ReportCommentCoroutine(private val viewModel: CommentsViewModel, private val comment: CommentEntity) {
    suspend operator fun invoke() = viewModel.guarded(true) {
        val hidden = viewModel.repository.report(viewModel.articleId!!, comment)
        viewModel.events.emit(CommentsViewModel.Event.Reported)
        if (hidden) viewModel.reload()
    }
}

/** Loads the answers of the wrapper's comment. */
class LoadMoreRepliesJob(private val viewModel: CommentsViewModel, private val wrapper: CommentDataWrapper.HasMoreReplies) {
    suspend operator fun invoke() = viewModel.loadReplies(wrapper.parent)
}
