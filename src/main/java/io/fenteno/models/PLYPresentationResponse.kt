/*
 * Wraps the decoded presentation; when the presentation key is absent, the property stays null.
 */
package io.fenteno.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PLYPresentationResponse(
    @SerialName("presentation")
    val presentation: PLYInternalPresentation? = null
)
