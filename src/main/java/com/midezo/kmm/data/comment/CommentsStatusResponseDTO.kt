/*
 * Response wrapper whose error and resource become null when absent from the input.
 */
package com.midezo.kmm.data.comment

import kotlinx.serialization.Serializable

@Serializable
data class CommentsStatusResponseDTO(
    val success: Boolean,
    val error: String? = null,
    val resource: CommentsStatusResourceDTO? = null
)
