/*
 * Serializable newsletter preference: title and key are required strings, while text, picture,
 * both background colors and enabled are nullable and have no defaults.
 */
package com.midezo.kmm.logic.user

import com.midezo.kmm.logic.media.PictureEntity
import kotlinx.serialization.Serializable
import util.dp.Entity

@Serializable
data class NewsletterPreferenceEntity(
        val title: String,
        val text: String?,
        val picture: PictureEntity?,
        val backgroundColor: String?,
        val backgroundColorDark: String?,
        val key: String,
        val enabled: Boolean?,
): Entity
