package io.didomi.sdk.consent

import L7.b_2

import androidx.annotation.Keep

/**
 * Representation of each GPP value.
 */
@Keep
data class GppValue(@b_2("type") val type: String, @b_2("value") val value: String)
