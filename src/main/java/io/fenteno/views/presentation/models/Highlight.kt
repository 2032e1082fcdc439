/*
 * Serializable styled highlight with an optional range and a tap action read from the "on_tap"
 * key.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("highlight")
data class Highlight(
    val range: HighlightRange? = null,
    @SerialName("on_tap")
    val action: Action? = null
): Styled()
