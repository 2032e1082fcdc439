/*
 * Handles a like click the same way: the clicked comment goes to the view model's sendReaction
 * with the LIKE reaction.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import kotlin.jvm.internal.FunctionReference

class LikeClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onLikeClicked", "onLikeClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        activity.viewModel.sendReaction(p0, CommentEntity.Reaction.LIKE)
    }
}
