package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentDataWrapper
import comments.LoadMoreRepliesJob
import jm.g_2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.d0

/**
 * Binds CommentsActivity.onShowAnswersClicked. Its argument is the HasMoreReplies wrapper, not a
 * comment entity.
 */
class ShowAnswersClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onShowAnswersClicked",
    "onShowAnswersClicked(Lcom/midezo/kmm/logic/comment/CommentDataWrapper\$HasMoreReplies;)V", 0),
    Function1<CommentDataWrapper.HasMoreReplies, Unit> {

    override fun invoke(p0: CommentDataWrapper.HasMoreReplies) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // Loading the next replies is left to LoadMoreRepliesJob, which is given this view model
        // and the wrapper.
        g_2.d(d0.u(viewModel), null, null, LoadMoreRepliesJob(viewModel, p0, null), 3)
    }
}
