// Stand-in for the Ogury consent manager's network helpers (com.ogury.cm.util.network), which no
// registry serves: the request types and the JSON body of an external consent request (each given
// field under its own name).
package com.ogury.cm.util.network

import org.json.JSONArray
import org.json.JSONObject

enum class RequestType { SET_CONSENT }

internal class ExternalRequestBodyBuilder(
    private val appKey: String,
    private val osName: String,
    private val appName: String,
    private val osSDK: String,
    private val applicationVersionName: String,
    private val consentToken: String,
    private val iabString: String? = null,
    private val methodUsed: String,
    private val nonIabVendorIdAccepted: Array<Int>? = null,
    private val isOptInUser: Boolean? = null,
    private val userConsentOrigin: String? = null,
) {
    class Body(val serializedJson: JSONObject)

    fun build() = Body(JSONObject().apply {
        put("appKey", appKey); put("osName", osName); put("appName", appName); put("osSDK", osSDK)
        put("applicationVersionName", applicationVersionName); put("consentToken", consentToken)
        put("methodUsed", methodUsed)
        iabString?.let { put("iabString", it) }
        nonIabVendorIdAccepted?.let { put("nonIabVendorIdAccepted", JSONArray(it.toList())) }
        isOptInUser?.let { put("isOptInUser", it) }
        userConsentOrigin?.let { put("userConsentOrigin", it) }
    })
}
