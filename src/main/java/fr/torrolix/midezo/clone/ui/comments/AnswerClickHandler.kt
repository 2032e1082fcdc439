/*
 * Handles a click on a comment's answer action by writing the chosen comment into the view model's
 * state and then forwarding it to the activity's own handler.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.flow.update

class AnswerClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onAnswerClicked", "onAnswerClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        // The bound receiver is the activity given to the constructor, so this cast matches it.
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // Store the selected comment in the screen state
        viewModel.mutableState.update { it.copy(p0) }
        activity.onAnswerClicked(p0)
    }
}
