/*
 * Serializable header button label whose text, size and colors are all optional and default to
 * null.
 */
package io.fenteno.models

import io.fenteno.views.presentation.models.Colors
import kotlinx.serialization.Serializable

@Serializable
data class HeaderButtonText(
    val text: String? = null,
    val size: Int? = null,
    val colors: Colors? = null
)
