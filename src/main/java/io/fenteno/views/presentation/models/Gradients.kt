/*
 * Serializable dark and light gradients; one is picked per display mode.
 */
package io.fenteno.views.presentation.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.Serializable

@Serializable
data class Gradients(
    val dark: BackgroundGradient? = null,
    val light: BackgroundGradient? = null
) {
    fun color(): BackgroundGradient? {
        // Dark is used only when dark mode is on and dark is set; otherwise light is returned,
        // even if null.
        return if (PLYPresentationManager.isDarkModeEnabled() && dark != null) dark else light
    }
}
