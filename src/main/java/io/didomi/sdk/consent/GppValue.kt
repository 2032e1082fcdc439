package io.didomi.sdk.consent

import com.google.gson.annotations.SerializedName as b_2

import androidx.annotation.Keep

/**
 * Representation of each GPP value.
 */
@Keep
data class GppValue(@b_2("type") val type: String, @b_2("value") val value: String)
