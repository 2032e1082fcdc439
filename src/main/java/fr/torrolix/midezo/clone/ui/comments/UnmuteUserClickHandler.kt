package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import comments.UnmuteUserCoroutine
import jm.g_2
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.d0

/**
 * Binds CommentsActivity.onUnmuteUserClicked. UnmuteUserCoroutine gets the view model and the
 * clicked comment.
 */
class UnmuteUserClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onUnmuteUserClicked",
    "onUnmuteUserClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Unit> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        val viewModel = activity.viewModel
        g_2.d(d0.u(viewModel), null, null, UnmuteUserCoroutine(viewModel, p0, null), 3)
    }
}
