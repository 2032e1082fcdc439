/*
 * Loader component whose default style becomes 12 by 12 only when the inherited default sets no
 * width, height or maximum of either.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("loader")
class Loader : Component() {
    override fun defaultStyle(): Style {
        return super.defaultStyle().apply {
            if (width == null && maxWidth == null && height == null && maxHeight == null) {
                width = "12"
                height = "12"
            }
        }
    }
}
