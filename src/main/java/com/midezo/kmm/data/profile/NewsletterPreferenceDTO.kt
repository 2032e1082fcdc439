package com.midezo.kmm.data.profile

import com.midezo.kmm.logic.user.NewsletterPreferenceEntity
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One newsletter with the user's choice, as GET/PUT v1/me/newsletters answer it. */
@Serializable
data class NewsletterPreferenceDTO(
    @SerialName("key") val type: String,
    val label: String? = null,
    @SerialName("enabled") val active: Boolean? = null,
    val date: String? = null,
) {
    /** A newsletter without a label is skipped by the converter. */
    fun toEntity() = NewsletterPreferenceEntity(
        title = label ?: throw IllegalArgumentException("newsletter $type has no label"),
        text = null,
        picture = null,
        backgroundColor = null,
        backgroundColorDark = null,
        key = type,
        enabled = active,
    )
}
