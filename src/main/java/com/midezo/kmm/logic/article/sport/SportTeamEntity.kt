/*
 * Serializable team record: a required name, an optional short name and an optional picture.
 */
package com.midezo.kmm.logic.article.sport

import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class SportTeamEntity(
    val name: String,
    val shortname: String?,
    val picture: PictureEntity?
) : Entity
