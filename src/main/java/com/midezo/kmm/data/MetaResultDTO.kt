/*
 * Response metadata where every field defaults to null, so kotlinx.serialization accepts JSON that
 * omits any key.
 */
package com.midezo.kmm.data

import kotlinx.serialization.Serializable

@Serializable
data class MetaResultDTO(
    val status: String? = null,
    val error_message: String? = null,
    val targeting: Map<String, String?>? = null,
    val tracking: Map<String, String?>? = null,
    val totalItems: Int? = null,
    val itemsPerPage: Int? = null
)
