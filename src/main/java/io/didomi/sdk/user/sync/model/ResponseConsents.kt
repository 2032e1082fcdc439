package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import io.didomi.sdk.consent.model.ConsentChoices
import serialization.JsonFieldName

/**
 * All four choice sets default to null; the JSON keys, not the property names, identify each one.
 */
@Keep
data class ResponseConsents(
    @field:JsonFieldName(value = "purposes") val consentPurposes: ConsentChoices? = null,
    @field:JsonFieldName(value = "purposes_li") val liPurposes: ConsentChoices? = null,
    @field:JsonFieldName(value = "vendors") val consentVendors: ConsentChoices? = null,
    @field:JsonFieldName(value = "vendors_li") val liVendors: ConsentChoices? = null,
)
