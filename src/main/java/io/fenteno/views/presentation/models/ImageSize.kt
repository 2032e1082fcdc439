/*
 * One image variant with URL, width and height, each defaulting to null.
 */
package io.fenteno.views.presentation.models

import kotlinx.serialization.Serializable

@Serializable
data class ImageSize(
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
)
