/*
 * Serializable impression cap pairing a unit (default displays) with a Long value (default zero).
 */
package io.fenteno.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ImpressionCap(
    val unit: ImpressionUnit = ImpressionUnit.DISPLAYS,
    val value: Long = 0L
)
