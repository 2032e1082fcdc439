/*
 * Describes a serializable video component whose URL accessors pick the dark-mode variant only
 * when one is set and the presentation manager reports dark mode, falling back to the light URL
 * otherwise.
 */
package io.fenteno.views.presentation.models

import io.fenteno.managers.PLYPresentationManager
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("video")
data class Video(


    @SerialName("video_url") val videoUrl: String? = null,

    @SerialName("dark_video_url") val videoUrlDark: String? = null,

    @SerialName("video_selected_url") val videoSelectedUrl: String? = null,

    @SerialName("dark_video_selected_url") val videoSelectedUrlDark: String? = null,

    @SerialName("is_muted")  val isMuted: Boolean = false,

    @SerialName("content_mode") val contentMode: String = "fill",

    @SerialName("repeat") val repeat: Boolean = true,

) : Component() {

    fun selectedVideoUrl(): String? {
        // When no dark selected URL exists this yields null, so the return falls back to
        // videoSelectedUrl; with both set and dark mode off, videoSelectedUrl is returned.
        val selectedVideoUrl = if (videoSelectedUrlDark != null) {
            if (PLYPresentationManager.isDarkModeEnabled())
                videoSelectedUrlDark
            else
                videoSelectedUrl
        } else null
        return selectedVideoUrl ?: videoSelectedUrl;
    }

    fun videoUrl(): String? {
        val videoUrl = if (videoUrlDark != null) {
            if (PLYPresentationManager.isDarkModeEnabled())
                videoUrlDark
            else
                this.videoUrl
        } else null
        // Follows the same rule, so the result is null only when the light videoUrl field is null
        // and no dark URL applies.
        return videoUrl ?: this.videoUrl;
    }

}
