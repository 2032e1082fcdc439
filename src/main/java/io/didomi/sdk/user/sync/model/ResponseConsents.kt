/*
 * Holds the consent choices a sync response returns, split into purposes and vendors, and into
 * consent and "_li" (legitimate interest) keys.
 */
package io.didomi.sdk.user.sync.model

import androidx.annotation.Keep
import io.didomi.sdk.consent.model.ConsentChoices
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a key missing from the JSON leaves that field null.
 */
@Keep
data class ResponseConsents(
    @field:SerializedName("purposes") val consentPurposes: ConsentChoices? = null,
    @field:SerializedName("purposes_li") val liPurposes: ConsentChoices? = null,
    @field:SerializedName("vendors") val consentVendors: ConsentChoices? = null,
    @field:SerializedName("vendors_li") val liVendors: ConsentChoices? = null,
)
