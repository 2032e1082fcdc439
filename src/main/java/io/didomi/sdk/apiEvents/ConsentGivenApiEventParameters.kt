/*
 * Holds the parameters of a consent-given API event: consent and legitimate-interest statuses for
 * purposes and vendors, current and previous, plus an optional action. Each status is split into
 * enabled and disabled ID lists, and Gson writes every field under the name in its b_2 annotation.
 */
package io.didomi.sdk.apiEvents

import com.google.gson.annotations.SerializedName as b_2
import androidx.annotation.Keep
import io.didomi.sdk.ApiEventParameters

/**
 * Every field has a default, so callers set only the statuses they have and the rest stay empty.
 */
@Keep
internal data class ConsentGivenApiEventParameters(
    @b_2("purposes")
    val purposes: ConsentStatus = ConsentStatus(),
    @b_2("purposes_li")
    val legitimatePurposes: ConsentStatus = ConsentStatus(),
    @b_2("previous_purposes")
    val previousPurposes: ConsentStatus = ConsentStatus(),
    @b_2("previous_purposes_li")
    val previousLegitimatePurposes: ConsentStatus = ConsentStatus(),
    @b_2("vendors")
    val vendors: ConsentStatus = ConsentStatus(),
    @b_2("vendors_li")
    val vendorsLegInt: ConsentStatus = ConsentStatus(),
    @b_2("previous_vendors")
    val previousVendors: ConsentStatus = ConsentStatus(),
    @b_2("previous_vendors_li")
    val previousVendorsLegInt: ConsentStatus = ConsentStatus(),
    @b_2("action")
    val action: String? = null
) : ApiEventParameters {
    /**
     * Both lists default to empty, so a status with no IDs still carries an enabled and a disabled
     * entry.
     */
    @Keep
    internal data class ConsentStatus(
        @b_2("disabled")
        val disabled: Collection<String> = listOf(),
        @b_2("enabled")
        val enabled: Collection<String> = listOf()
    )
}
