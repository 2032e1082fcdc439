/*
 * Describes a serializable image component whose light and dark URLs, for both plain and selected
 * states, are chosen when read, based on the presentation manager's dark-mode flag.
 */
package io.fenteno.views.presentation.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("image")
data class Image(
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("dark_image_url") val imageUrlDark: String? = null,
    @SerialName("image_selected_url") val imageSelectedUrl: String? = null,
    @SerialName("dark_image_selected_url") val imageUrlSelectedDark: String? = null,
    @SerialName("content_mode") val contentMode: String? = null,
    val sizes: List<ImageSize>? = null
): Component() {
    /**
     * In dark mode, imageUrlDark is returned only if set; otherwise imageUrl is returned, and it
     * may itself be null.
     */
    fun imageUrl(): String? {
        return if (imageUrlDark != null)
            if (PLYPresentationManager.isDarkModeEnabled()) imageUrlDark
            else imageUrl
        else imageUrl
    }

    /**
     * Applies the same fallback to the selected state, pairing imageUrlSelectedDark with
     * imageSelectedUrl.
     */
    fun imageUrlSelected(): String? {
        return if (imageUrlSelectedDark != null)
            if (PLYPresentationManager.isDarkModeEnabled()) imageUrlSelectedDark
            else imageSelectedUrl
        else imageSelectedUrl
    }

}
