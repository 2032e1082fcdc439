/*
 * Handles an unmute click by launching UnmuteUserCoroutine for the clicked comment, with the
 * activity's view model.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import comments.UnmuteUserCoroutine
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.launch

class UnmuteUserClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onUnmuteUserClicked",
    "onUnmuteUserClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // As with muting, it launches in viewModelScope, so the call returns immediately and the
        // work is cancelled when the view model is cleared.
        viewModel.viewModelScope.launch { UnmuteUserCoroutine(viewModel, p0).invoke() }
    }
}
