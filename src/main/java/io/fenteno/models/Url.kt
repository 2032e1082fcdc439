/*
 * Serializable model holding dark and light URL variants, resolved by the current dark-mode state.
 */
package io.fenteno.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.Serializable

@Serializable
data class Url(val dark: String? = null, val light: String? = null) {
    fun url(): String? {
        if (PLYPresentationManager.isDarkModeEnabled()) {
            // In dark mode, a null dark value falls back to light.
            dark?.let { return it }
        }
        return light
    }
}
