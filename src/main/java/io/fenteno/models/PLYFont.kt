/*
 * Serializable holder for a font name, which is null when absent.
 */
package io.fenteno.models

import io.fenteno.common.ExcludeGenerated

@kotlinx.serialization.Serializable
@ExcludeGenerated
internal data class PLYFont(
    val name: String? = null
)
