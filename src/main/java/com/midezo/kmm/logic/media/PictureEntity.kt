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
    val title: String? get() = legend
    val caption: String? get() = credits
    val description: String? get() = alt

    /** The picture at [width]×[height] px: the service serves its pictures at one size. */
    fun resizedUrl(width: Int, height: Int): String = url
}
