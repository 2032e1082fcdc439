/*
 * Serializable playlist with an id, title and list of audio items; picture and shareUrl may be
 * null.
 */
package com.midezo.kmm.logic.audio

import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class PlaylistEntity(
    val id: String,
    val title: String,
    val picture: PictureEntity? = null,
    val audios: List<AudioEntity>,
    val shareUrl: String? = null
) : Entity
