/*
 * Carousel state for an event property. It is serialized through the shared PLYJsonProvider
 * configuration into either a JSON string or a key-value map. Both converters return null instead
 * of throwing when encoding fails.
 */
package io.fenteno.models

import io.fenteno.network.PLYJsonProvider
import io.fenteno.views.toMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.encodeToString
import org.json.JSONObject

@kotlinx.serialization.Serializable
data class PLYEventPropertyCarousel(

    @SerialName("selected_slide")
    val selectedSlide: Int? = null,
    @SerialName("number_of_slides")
    val numberOfSlides: Int? = null,
    @SerialName("is_carousel_auto_playing")
    val isCarouselAutoPlaying: Boolean = false,
    @SerialName("default_slide")
    val defaultSlide: Int? = null,
    @SerialName("previous_slide")
    val previousSlide: Int? = null
) {
    fun toJson(): String? {
        return try {
            PLYJsonProvider.json.encodeToString(this)
        } catch (e: Throwable) {
            null
        }
    }

    fun toMap(): Map<String, Any?>? {
        return try {

            // Encodes to a JSON string first, then parses it with JSONObject and converts it with
            // the toMap extension, so keys follow the SerialName values such as selected_slide.
            JSONObject(PLYJsonProvider.json.encodeToString(this)).toMap()
        } catch (e: Throwable) {
            null
        }
    }
}
