package com.midezo.kmm.logic.comment

import util.dp.Entity

/**
 * A comment of an article: a [Parent] (on the article) or a [Reply] (an answer to a parent).
 * [content] is null when the reader has muted its author.
 */
sealed interface CommentEntity : Entity {
    val id: String
    val author: Author?
    val content: String?
    val createdAt: String
    val likes: Int
    val dislikes: Int
    /** The reader's own reaction, if any. */
    val reaction: Reaction?
    /** Written by the reader. */
    val isMine: Boolean

    data class Parent(
        override val id: String,
        override val author: Author?,
        override val content: String?,
        override val createdAt: String,
        override val likes: Int,
        override val dislikes: Int,
        override val reaction: Reaction?,
        override val isMine: Boolean,
        val repliesCount: Int,
    ) : CommentEntity

    data class Reply(
        override val id: String,
        override val author: Author?,
        override val content: String?,
        override val createdAt: String,
        override val likes: Int,
        override val dislikes: Int,
        override val reaction: Reaction?,
        override val isMine: Boolean,
        val parentId: String,
    ) : CommentEntity

    data class Author(val id: String, val name: String, val isMuted: Boolean)

    enum class Reaction { LIKE, DISLIKE }
}
