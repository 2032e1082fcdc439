/*
 * Declares a serializable Lottie component holding light and dark animation URLs, plus repeat and
 * zoom-to-fill flags. Two accessors choose between the light and dark variant of the normal and
 * selected animation. The choice is made at each call, from PLYPresentationManager's current
 * dark-mode state.
 */
package io.fenteno.views.presentation.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("lottie")
data class Lottie(
    @SerialName("animation_url") val animationUrl: String? = null,
    @SerialName("dark_animation_url") val animationUrlDark: String? = null,
    @SerialName("animation_selected_url") val animationSelectedUrl: String? = null,
    @SerialName("dark_animation_selected_url") val animationSelectedUrlDark: String? = null,
    @SerialName("repeat") val repeat: Boolean? = null,
    @SerialName("zoom_to_fill") val zoomToFill: Boolean? = null
) : Component() {

    fun animationSelectedUrl(): String? {
        // The dark URL is used only when it is set. For example, with dark mode on and no dark
        // selected URL, the light selected URL is returned.
        if (animationSelectedUrlDark != null) {
            return if (PLYPresentationManager.isDarkModeEnabled()) {
                animationSelectedUrlDark
            } else {
                animationSelectedUrl
            } ?: animationSelectedUrl
        }
        return animationSelectedUrl
    }

    fun animationUrl(): String? {
        // The same rule applies as for the selected animation.
        if (animationUrlDark != null) {
            return if (PLYPresentationManager.isDarkModeEnabled()) {
                animationUrlDark
            } else {
                animationUrl
            } ?: animationUrl
        }
        return animationUrl
    }
}
