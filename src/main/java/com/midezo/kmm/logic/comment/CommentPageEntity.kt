/*
 * Holds one page of comments as display items next to the raw parent comments, and returns changed
 * copies of the page instead of changing it. withLoadMoreMarker adds a trailing HAS_MORE marker
 * that points at the last parent. updateCommentsByAuthor puts a new author on every item whose
 * author id matches.
 */
package com.midezo.kmm.logic.comment

import util.dp.Entity

data class CommentPageEntity(
    val _comments: List<CommentEntity.Parent>,
    val containerUUID: String,
    val comments: List<CommentItem>,
    val totalComments: Int,
    val hasMore: Boolean,
): Entity {

    // Appends a "has more" marker for the last parent unless one is already at the end.
    fun withLoadMoreMarker(): CommentPageEntity {
        // A trailing DeletedItem already counts as the marker, so calling this more than once adds
        // only one.
        if (comments.lastOrNull() is CommentItem.DeletedItem) return this

        if (hasMore.not()) return this

        // When there are no parents to point at, the page is marked as having no more.
        val nextParent = _comments.lastOrNull() ?: return copy(hasMore = false)

        val updatedComments = comments + CommentItem.DeletedItem(
            parent = nextParent,
            rootId = 0,
            type = CommentItem.Failure.HAS_MORE
        )

        return copy(comments = updatedComments)
    }

    fun updateCommentsByAuthor(
        comment: CommentEntity
    ): CommentPageEntity {
        // Items match on author id, so when both authors are null the ids are equal and the item
        // is still updated.
        val updatedList = comments.map { item ->
            if ((item.comment.author?.id == comment.author?.id).not()) {
                return@map item
            }

            return@map when (item) {
                is CommentItem.DeletedItem -> item.copy(parent = item.parent.copy(author = comment.author))
                is CommentItem.LoadMoreRepliesItem -> item.copy(reply = item.reply.copy(author = comment.author))
                is CommentItem.ParentCommentItem -> item.copy(parent = item.parent.copy(author = comment.author))
                is CommentItem.ReplyCommentItem -> item.copy(reply = item.reply.copy(author = comment.author))
            }
        }
        return copy(comments = updatedList)
    }
}
