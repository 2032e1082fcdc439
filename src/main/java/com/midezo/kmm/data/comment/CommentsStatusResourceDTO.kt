/*
 * Serializable record pairing a resource id with its comment count.
 */
package com.midezo.kmm.data.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentsStatusResourceDTO(val id: String, val comments_count: Int)
