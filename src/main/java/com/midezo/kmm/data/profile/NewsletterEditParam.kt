/*
 * Serializable toggle for one newsletter key, with an optional date defaulting to null.
 */
package com.midezo.kmm.data.profile

import kotlinx.serialization.Serializable

@Serializable
data class NewsletterEditParam(
    val key: String,
    val enabled: Boolean,
    val date: String? = null
)
