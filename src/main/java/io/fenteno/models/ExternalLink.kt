/*
 * Parcelable, serializable link whose title is required, while its url may be absent.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class ExternalLink(
    val url: String? = null,
    val title: String
) : Parcelable
