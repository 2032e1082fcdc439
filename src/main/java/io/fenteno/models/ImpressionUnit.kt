/*
 * Serializable enum of impression units whose single constant is written as "displays" when
 * serialized.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class ImpressionUnit(val value: String) {
    @SerialName("displays")
    DISPLAYS("displays")
}
