package com.midezo.kmm.data.comment

import com.midezo.kmm.logic.comment.CommentEntity
import kotlinx.serialization.Serializable

@Serializable
data class CommentAuthorDTO(val id: String, val name: String, val muted: Boolean = false)

@Serializable
data class CommentDTO(
    val id: String,
    val parentId: String? = null,
    val author: CommentAuthorDTO? = null,
    val content: String? = null,
    val createdAt: String,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val reaction: String? = null,
    val repliesCount: Int = 0,
    val mine: Boolean = false,
) {
    fun toEntity(): CommentEntity {
        val author = author?.let { CommentEntity.Author(it.id, it.name, it.muted) }
        val reaction = CommentEntity.Reaction.entries.firstOrNull { it.name == reaction }
        return if (parentId == null) {
            CommentEntity.Parent(id, author, content, createdAt, likes, dislikes, reaction, mine, repliesCount)
        } else {
            CommentEntity.Reply(id, author, content, createdAt, likes, dislikes, reaction, mine, parentId)
        }
    }
}

@Serializable
data class CommentUserDTO(val id: String, val name: String)

@Serializable
data class CommentsPageDTO(
    val containerId: String,
    val total: Int,
    val hasMore: Boolean,
    val comments: List<CommentDTO>,
    val user: CommentUserDTO? = null,
)

@Serializable
data class CommentReportDTO(val id: String, val hidden: Boolean)
