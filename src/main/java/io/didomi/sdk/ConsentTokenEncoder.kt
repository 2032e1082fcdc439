/*
 * Serializes a consent token, with optional app and organization user ids, into JSON and places it
 * either in a URL-encoded assignment or in a JavaScript snippet for the web SDK. toConsentJson
 * performs the mapping and both builders call it, while vendorIdsToJsonArray converts each id set
 * into a JSON array.
 */
package io.didomi.sdk

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonPrimitive
import io.didomi.sdk.consent.model.ConsentToken
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern

internal object ConsentTokenEncoder {
    /**
     * Produces didomiConfig.user.externalConsent.value= followed by the URL-encoded JSON; when
     * UTF-8 encoding is unsupported, the raw JSON is appended instead.
     */
    fun buildExternalConsentParam(consentToken: ConsentToken, appId: String?, userId: String?): String {
        val json = toConsentJson(consentToken, appId, userId)
        val encodedJson = try {
            URLEncoder.encode(json, "utf-8")
        } catch (exception: UnsupportedEncodingException) {
            Log.e("Unable to URL-encode consent", exception)
            json
        }
        return buildString {
            append("didomiConfig.user.externalConsent.value=").append(encodedJson)
        }
    }

    /**
     * Pushes a callback onto window.didomiOnReady, creating the array if it is missing, so that it
     * runs once the web SDK is ready. The callback hides the notice unless hideNotice is false,
     * sets the user status from the token JSON, and runs the extra code only when it is not blank.
     */
    fun buildConsentScript(consentToken: ConsentToken, appId: String?, userId: String?, extra: String?, hideNotice: Boolean = true): String {
        return buildString {
            append(
                "window.didomiOnReady = window.didomiOnReady || [];" +
                    "window.didomiOnReady.push(function (Didomi) {"
            )
            if (hideNotice) {
                append("Didomi.notice.hide();")
            }
            append("Didomi.setUserStatus(")
            append(toConsentJson(consentToken, appId, userId))
            append(");")
            if (!extra.isNullOrBlank()) {
                append(extra)
            }
            append("});")
        }
    }

    fun toConsentJson(consentToken: ConsentToken, appId: String?, userId: String?): String {
        // Creation and update dates are formatted in UTC; a serialization failure returns an empty
        // string instead of throwing.
        val dateFormat = DateUtils.utcDateFormat()
        val consent = ConsentTokenJson(
            purposesConsentUserStatus = vendorIdsToJsonArray(consentToken.getEnabledPurposeIds()),
            purposesLIUserStatus = vendorIdsToJsonArray(consentToken.getDisabledPurposeIds()),
            enabledPurposesLIUserStatus = vendorIdsToJsonArray(consentToken.getEnabledLegitimatePurposeIds()),
            disabledPurposesLIUserStatus = vendorIdsToJsonArray(consentToken.getDisabledLegitimatePurposeIds()),
            vendorsConsentUserStatus = vendorIdsToJsonArray(consentToken.getEnabledVendorIds()),
            vendorsDisabledUserStatus = vendorIdsToJsonArray(consentToken.getDisabledVendorIds()),
            vendorsLIUserStatus = vendorIdsToJsonArray(consentToken.getEnabledLegitimateVendorIds()),
            vendorsLIDisabledUserStatus = vendorIdsToJsonArray(consentToken.getDisabledLegitimateVendorIds()),
            organizationUserId = userId,
            createdAt = dateFormat.format(consentToken.created),
            updatedAt = dateFormat.format(consentToken.updated),
            appId = appId
        )
        return try {
            val gson = Gson()
            gson.toJson(consent)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Ids of one to five digits become JSON numbers and all others stay strings: 42 and 00042 both
     * give 42, while 123456 and abc are kept as text. The array follows the set's iteration order.
     */
    fun vendorIdsToJsonArray(strings: Set<String>): JsonArray {
        val jsonArray = JsonArray()
        for (vendorIdAsString in strings) {
            if (Pattern.compile("^[0-9]{1,5}$").matcher(vendorIdAsString).matches()) {
                try {
                    jsonArray.add(JsonPrimitive(vendorIdAsString.toInt()))
                    continue
                } catch (e: NumberFormatException) {
                    // Vendor ID is a numeric value and matches 1 to 5 digits, but is not an integer
                    Log.e("Invalid vendor id: $vendorIdAsString", e)
                }
            }

            // Either not integer or does not match number of digits
            jsonArray.add(JsonPrimitive(vendorIdAsString))
        }
        return jsonArray
    }
}
