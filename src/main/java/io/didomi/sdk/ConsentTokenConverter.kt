/*
 * Turns a ConsentToken into two other forms. One is a JSONObject with UTC date strings and
 * enabled/disabled ID arrays for purposes, vendors and their legitimate-interest variants. The
 * other is a DidomiConsentToken for a given user, whose ID sets come from each entry's namespace
 * number through toIntegerSet.
 */
package io.didomi.sdk

import com.google.gson.Gson
import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.consent.model.DidomiConsentToken
import io.didomi.sdk.consent.model.DidomiConsentToken.Status
import org.json.JSONArray
import org.json.JSONObject

// Conversions between consent token formats.

internal fun ConsentToken.toJson(): JSONObject = JSONObject().apply {
    // One formatter serves every date in this call. The optional sync and auth fields are written
    // only when non-null, so their keys are absent from the output rather than set to null.
    val format = DateUtils.utcDateFormat()
    put("created", format.format(created))
    put("updated", format.format(updated))
    lastSyncDate?.let { put("sync", format.format(it)) }
    lastSyncedUserId?.let { put("sync_user_id", it) }
    lastSignedDcsUserId?.let { put("signed_dcs_user_id", it) }
    lastSignedDcsUserAuth?.let {
        // Auth objects pass through Gson to a JSON string and back into a JSONObject, so they nest
        // as objects instead of quoted strings.
        put("last_signed_dcs_user_auth", JSONObject(Gson().toJson(it)))
    }
    lastUserAuth?.let { put("last_user_auth", JSONObject(Gson().toJson(it))) }
    put("tcf_version", tcfVersion)
    // Each of the four groups becomes an object holding an "enabled" and a "disabled" array,
    // filled from the token's own ID getters.
    put("purposes", JSONObject().apply {
        put("enabled", JSONArray(getEnabledPurposeIds()))
        put("disabled", JSONArray(getDisabledPurposeIds()))
    })
    put("vendors", JSONObject().apply {
        put("enabled", JSONArray(getEnabledVendorIds()))
        put("disabled", JSONArray(getDisabledVendorIds()))
    })
    put("purposes_li", JSONObject().apply {
        put("enabled", JSONArray(getEnabledLegitimatePurposeIds()))
        put("disabled", JSONArray(getDisabledLegitimatePurposeIds()))
    })
    put("vendors_li", JSONObject().apply {
        put("enabled", JSONArray(getEnabledLegitimateVendorIds()))
        put("disabled", JSONArray(getDisabledLegitimateVendorIds()))
    })
}

/**
 * Unlike toJson, this path carries no sync or auth fields. It builds every ID set from namespace
 * numbers rather than from the ID getters.
 */
internal fun ConsentToken.toDidomiConsentToken(userId: String): DidomiConsentToken = DidomiConsentToken(
    userId,
    created = DateUtils.utcDateFormat().format(created),
    updated = DateUtils.utcDateFormat().format(updated),
    vendors = Status(
        Status.Ids(enabledVendors.toIntegerSet(), disabledVendors.toIntegerSet()),
        Status.Ids(
            enabledLegitimateVendors.toIntegerSet(),
            disabledLegitimateVendors.toIntegerSet()
        )
    ),
    purposes = Status(
        Status.Ids(enabledPurposes.toIntegerSet(), disabledPurposes.toIntegerSet()),
        Status.Ids(
            enabledLegitimatePurposes.toIntegerSet(),
            disabledLegitimatePurposes.toIntegerSet()
        )
    ),
)

/**
 * Map keys are ignored and entries without namespaces or num are dropped. Duplicates collapse, so
 * nums 1, 1 and null give {1}.
 */
private fun Map<String, NamespacesProvider>.toIntegerSet(): Set<Int> =
    values.mapNotNull { it.namespaces?.num }.toSet()
