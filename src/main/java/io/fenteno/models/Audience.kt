/*
 * Serializable pair of optional identifiers, where publicId is read from and written to the JSON
 * key public_id.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Audience(
    val id: String? = null,
    @SerialName("public_id")
    val publicId: String? = null
)
