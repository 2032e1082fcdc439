/*
 * Holds a dark and a light color string and picks one based on the dark mode setting.
 */
package io.fenteno.views.presentation.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.Serializable

@Serializable
data class Colors(
    val dark: String? = null,
    val light: String? = null
) {
    /**
     * Uses light when dark mode is off or dark is null, so the result is null if light is null.
     */
    fun color()  = if (PLYPresentationManager.isDarkModeEnabled() && dark != null) dark else light
}
