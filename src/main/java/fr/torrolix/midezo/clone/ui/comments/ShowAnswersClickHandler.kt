/*
 * Loads more replies when a "show answers" entry is clicked. Unlike the other handlers, it takes a
 * CommentDataWrapper.HasMoreReplies item instead of a CommentEntity.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentDataWrapper
import comments.LoadMoreRepliesJob
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.launch

class ShowAnswersClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onShowAnswersClicked",
    "onShowAnswersClicked(Lcom/midezo/kmm/logic/comment/CommentDataWrapper\$HasMoreReplies;)V", 0),
    Function1<CommentDataWrapper.HasMoreReplies, Any?> {

    override fun invoke(p0: CommentDataWrapper.HasMoreReplies) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // LoadMoreRepliesJob receives both the view model and the clicked item, and runs in
        // viewModelScope rather than in the click.
        viewModel.viewModelScope.launch { LoadMoreRepliesJob(viewModel, p0).invoke() }
    }
}
