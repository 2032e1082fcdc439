/*
 * Handles a mute-user click by starting MuteUserJob for the clicked comment, with the activity's
 * view model.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import comments.MuteUserJob
import androidx.lifecycle.viewModelScope
import kotlin.jvm.internal.FunctionReference
import kotlinx.coroutines.launch

class MuteUserClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onMuteUserClicked",
    "onMuteUserClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        // Launched in viewModelScope, so invoke returns at once and the job is cancelled when the
        // view model is cleared.
        viewModel.viewModelScope.launch { MuteUserJob(viewModel, p0).invoke() }
    }
}
