/*
 * Handles a dislike click by sending a DISLIKE reaction for the clicked comment to the view model,
 * and uses the activity only to reach it.
 */
package fr.torrolix.midezo.clone.ui.comments

import com.midezo.kmm.logic.comment.CommentEntity
import kotlin.jvm.internal.FunctionReference

class DislikeClickHandler(
    activity: CommentsActivity
) : FunctionReference(1, activity, CommentsActivity::class.java, "onDislikeClicked", "onDislikeClicked(Lcom/midezo/kmm/logic/comment/CommentEntity;)V", 0),
    Function1<CommentEntity, Any?> {

    override fun invoke(p0: CommentEntity) {
        val activity = receiver as CommentsActivity
        activity.viewModel.sendReaction(p0, CommentEntity.Reaction.DISLIKE)
    }
}
