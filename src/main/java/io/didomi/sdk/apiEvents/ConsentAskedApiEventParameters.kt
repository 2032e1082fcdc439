/*
 * Holds the purpose and vendor ID sets and a position for a consent-asked event, all optional at
 * construction.
 */
package io.didomi.sdk.apiEvents

import androidx.annotation.Keep
import io.didomi.sdk.ApiEventParameters
import com.google.gson.annotations.SerializedName as JsonFieldName

/**
 * Gson's SerializedName, imported as JsonFieldName, maps each property to its JSON key, such as
 * legIntPurposeIds to "purposes_li", and each set defaults to empty.
 */
@Keep
internal data class ConsentAskedApiEventParameters(
    @JsonFieldName("purposes")
    val purposeIds: Set<String> = setOf(),
    @JsonFieldName("purposes_li")
    val legIntPurposeIds: Set<String> = setOf(),
    @JsonFieldName("vendors")
    val vendorIds: Set<String> = setOf(),
    @JsonFieldName("vendors_li")
    val vendorLegIntIds: Set<String> = setOf(),
    @JsonFieldName("position")
    val position: String = ""
) : ApiEventParameters
