// Stand-in for the consent SDK's io.didomi.sdk.models.GoogleConfig (not in the tree): the
// configuration's Google section, with the additional consent strings stored for a user who
// enables the Google vendor (positive) or not (negative).
package io.didomi.sdk.models

import com.google.gson.annotations.SerializedName

data class GoogleConfig(@SerializedName("additionalConsent") val additionalConsent: AdditionalConsent? = null) {
    data class AdditionalConsent(
        @SerializedName("positive") val positive: String? = null,
        @SerializedName("negative") val negative: String? = null,
    )
}
