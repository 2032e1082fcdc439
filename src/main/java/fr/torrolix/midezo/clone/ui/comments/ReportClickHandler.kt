/*
 * Handles a report click on a comment by running ReportCommentCoroutine with the activity's view
 * model.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import comments.ReportCommentCoroutine
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.launch

class ReportClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onReportClicked", "onReportClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // Runs in viewModelScope rather than in the click callback, so it continues until it
        // finishes or the view model is cleared.
        viewModel.viewModelScope.launch { ReportCommentCoroutine(viewModel, p0).invoke() }
    }
}
