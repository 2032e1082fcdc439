package io.didomi.sdk

import com.google.gson.annotations.SerializedName

/**
 * A data class that represents the privacy signals.
 */
internal data class PrivacySignals(
    @SerializedName("analytics")
    val analytics: Boolean = false,
    @SerializedName("ad")
    val ad: Boolean = false,
    @SerializedName("ad_user_data")
    val adUserData: Boolean = false,
    @SerializedName("ad_personalization")
    val adPersonalization: Boolean = false
)
