package io.didomi.sdk

import com.google.gson.annotations.SerializedName
import io.didomi.sdk.consent.model.ConsentStatus

/**
 * QueryStringStatus contains consent and legitimate interest status.
 * @param consent the current consent status in this instance
 * @param legInt the current legitimate interest status in this instance
 */
data class QueryStringStatus(
    @SerializedName("consent")
    val consent: ConsentStatus,
    @SerializedName("legitimate_interest")
    val legInt: ConsentStatus
)
