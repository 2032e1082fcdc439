/*
 * Serializable record of one audio item with its title, url and duration.
 */
package com.midezo.kmm.logic.audio

import com.midezo.kmm.logic.article.ArticleEntity
import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

/**
 * Picture, article and shareUrl default to null when missing from input.
 */
@Serializable
data class AudioEntity(
    val id: String,
    val title: String,
    val url: String,
    val picture: PictureEntity? = null,
    val duration: Int,
    val article: ArticleEntity? = null,
    val shareUrl: String? = null,
) : Entity
