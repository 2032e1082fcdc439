package io.fenteno.models

import kotlinx.serialization.Serializable

/**
 * The body of sdk_logs: the whole log text in one field.
 */
@Serializable
internal data class PLYLogsBody(
    val logs: String
)
