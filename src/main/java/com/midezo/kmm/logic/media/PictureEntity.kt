package com.midezo.kmm.logic.media

import util.dp.Entity
import kotlinx.serialization.Serializable

/**
 * Only url is required; missing legend, alt and credits decode as null.
 */
@Serializable
data class PictureEntity(
    val url: String,
    val legend: String? = null,
    val alt: String? = null,
    val credits: String? = null
) : Entity {
    /** The picture's URL for a [width] x [height] pixel view. */
    fun resizedUrl(width: Int, height: Int): String =
        url + (if ('?' in url) "&" else "?") + "width=$width&height=$height"
}
