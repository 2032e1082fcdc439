/*
 * Header button alignment, serialized by kotlinx.serialization as the lowercase names trailing,
 * leading and center.
 */
package io.fenteno.ext

import io.fenteno.common.ExcludeGenerated
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@ExcludeGenerated
enum class PLYHeaderButtonAlignment {
    @SerialName("trailing")
    TRAILING,
    @SerialName("leading")
    LEADING,
    @SerialName("center")
    CENTER,
}
