/*
 * Serializable transfer result; the flag stays null when the response omits it.
 */
package io.fenteno.models

import io.fenteno.common.ExcludeGenerated
import kotlinx.serialization.Serializable

@Serializable
@ExcludeGenerated
data class PLYUserTransferResponse(
    val transferred: Boolean? = null,
)
