package com.midezo.kmm.logic.comment

/** What a row hands to the screen's handlers besides a comment. */
sealed interface CommentDataWrapper {
    /** The answers of [parent] are still to be loaded. */
    data class HasMoreReplies(val parent: CommentEntity.Parent) : CommentDataWrapper
}
