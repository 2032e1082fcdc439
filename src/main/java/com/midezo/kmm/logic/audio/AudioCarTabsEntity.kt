/*
 * Serializable holder of two playlist lists, labelled home and news.
 */
package com.midezo.kmm.logic.audio

import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class AudioCarTabsEntity(
    val home: List<PlaylistEntity>,
    val news: List<PlaylistEntity>
) : Entity
