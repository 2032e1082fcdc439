/*
 * Parcelable, serializable holder for an optional period string that defaults to null.
 */
package io.fenteno.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class AmazonPeriod(
    val period: String? = null
) : Parcelable
