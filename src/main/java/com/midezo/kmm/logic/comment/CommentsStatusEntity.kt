/*
 * Serializable article comment status, cached by CommentsRepository with hasComments derived from
 * count > 0.
 */
package com.midezo.kmm.logic.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentsStatusEntity(
    val hasComments: Boolean,
    val commentCount: Int
)
