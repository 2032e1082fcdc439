/*
 * Holds purpose and vendor statuses keyed by string, plus a consent string, under the JSON keys
 * set by Gson's SerializedName; defaults cover absent keys.
 */
package io.didomi.sdk.models

import com.google.gson.annotations.SerializedName as b_2

internal data class GppCurrentUserStatus(
    @b_2("purposes")
    private val purposes: Map<String, CurrentUserStatus.PurposeStatus> = emptyMap(),

    @b_2("vendors")
    private val vendors: Map<String, CurrentUserStatus.VendorStatus> = emptyMap(),

    @b_2("consent_string")
    private val consentString: String = ""
)
