/*
 * Optional icon URL and size for a header button, both null when absent.
 */
package io.fenteno.models

import kotlinx.serialization.Serializable

@Serializable
data class HeaderButtonIcon(
    val url: Url? = null,
    val size: Int? = null,
)
