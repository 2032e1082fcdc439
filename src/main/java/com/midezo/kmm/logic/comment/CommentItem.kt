package com.midezo.kmm.logic.comment

/** A row of the comments list. */
sealed interface CommentItem {
    val comment: CommentEntity

    data class ParentCommentItem(val parent: CommentEntity.Parent) : CommentItem {
        override val comment get() = parent
    }

    data class ReplyCommentItem(val reply: CommentEntity.Reply) : CommentItem {
        override val comment get() = reply
    }

    /** The "show answers" row under [reply], a comment whose answers are not loaded yet. */
    data class LoadMoreRepliesItem(val reply: CommentEntity.Parent) : CommentItem {
        override val comment get() = reply
    }

    /** A marker row after [parent]: [type] HAS_MORE is the "more comments" row. */
    data class DeletedItem(val parent: CommentEntity.Parent, val rootId: Int, val type: Failure) : CommentItem {
        override val comment get() = parent
    }

    enum class Failure { HAS_MORE }
}
