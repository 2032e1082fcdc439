/*
 * Converts a stored consent-token JSON string into a ConsentToken, resolving every purpose and
 * vendor id through the given VendorPurposeRepository. Dates go through the UTC pattern from
 * DateUtils, and the optional user-auth objects go through a Gson instance with
 * UserAuthDeserializer registered. Ids the repository does not return are dropped without notice,
 * so the token only holds choices the repository still knows. Required keys ("created", "updated",
 * "purposes", "vendors" and their "enabled"/"disabled" arrays) are read with throwing getters, so
 * a malformed token surfaces as an exception to the caller rather than a partial token.
 */
package io.didomi.sdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import io.didomi.sdk.consent.model.ConsentToken
import io.didomi.sdk.models.InternalPurpose
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.user.mapper.UserAuthDeserializer
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams

import org.json.JSONObject

internal object ConsentTokenParser {
    /**
     * One Gson instance is shared by all calls, with the same UserAuthDeserializer instance
     * handling both UserAuth and UserAuthParams.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(UserAuth::class.java, UserAuthDeserializer())
        .registerTypeAdapter(UserAuthParams::class.java, UserAuthDeserializer())
        .create()
    /**
     * Parse a consent token
     * @param jsonString the consent token as a json string
     */
    @Throws(Exception::class)
    fun parseConsentToken(jsonString: String?, vendorRepository: VendorPurposeRepository): ConsentToken {
        // Null and whitespace-only input are rejected up front with a readable message instead of
        // letting JSONObject fail on them.
        if (jsonString == null || jsonString.isBlank()) {
            throw Exception("Empty JSON string provided")
        }

        val jsonObject = JSONObject(jsonString)
        val parsedDate = DateUtils.utcDateFormat()
        // getString throws if the key is absent, and parse throws a ParseException if the text
        // does not match the "yyyy-MM-dd'T'HH:mm:ss'Z'" pattern.
        val created = parsedDate.parse(jsonObject.getString("created"))
        val updated = parsedDate.parse(jsonObject.getString("updated"))
        // optString yields "" for a missing key, so an absent or empty "sync" becomes a null sync
        // date rather than a parse error.
        val sync = jsonObject.optString("sync").let {
            if (it.isNotEmpty()) {
                parsedDate.parse(it)
            } else {
                null
            }
        }
        val userAuthParams = jsonObject.optJSONObject("last_signed_dcs_user_auth")?.let {
            gson.fromJson(it.toString(), UserAuthParams::class.java)
        }
        val userAuth = jsonObject.optJSONObject("last_user_auth")?.let {
            gson.fromJson(it.toString(), UserAuth::class.java)
        }

        val signedUserId = jsonObject.optString("signed_dcs_user_id").let {
            if (it.isNotEmpty()) {
                it
            } else {
                null
            }
        }
        val syncUserId = jsonObject.optString("sync_user_id").let {
            if (it.isNotEmpty()) {
                it
            } else {
                null
            }
        }
        // Only versions 1 and 2 are kept; for example a stored 3 maps to null and then to 1, and a
        // missing key also gives 1.
        val tcfVersion = jsonObject.optInt("tcf_version", 1).let { version ->
            when (version) {
                1, 2 -> version
                else -> null
            }
        } ?: 1 // If tcf version was not supported, default back to 1
        val purposes = jsonObject.getJSONObject("purposes")
        val enabledPurposes: MutableSet<InternalPurpose> = mutableSetOf()
        val disabledPurposes: MutableSet<InternalPurpose> = mutableSetOf()
        // Each set drops duplicate ids; an id the repository cannot resolve returns null and is
        // skipped.
        for (i in 0 until purposes.getJSONArray("enabled").length()) {
            val id = purposes.getJSONArray("enabled").getString(i)
            vendorRepository.getPurpose(id)?.let {
                enabledPurposes.add(it)
            }
        }
        for (i in 0 until purposes.getJSONArray("disabled").length()) {
            val id = purposes.getJSONArray("disabled").getString(i)
            vendorRepository.getPurpose(id)?.let {
                disabledPurposes.add(it)
            }
        }
        val enabledLegitimateInterestPurposes: MutableSet<InternalPurpose> = mutableSetOf()
        val disabledLegitimateInterestPurposes: MutableSet<InternalPurpose> = mutableSetOf()
        // "purposes_li" is optional, but once present both its "enabled" and "disabled" arrays are
        // required and getJSONArray throws without them.
        jsonObject.optJSONObject("purposes_li")?.let { purposesLi ->
            for (i in 0 until purposesLi.getJSONArray("enabled").length()) {
                val id = purposesLi.getJSONArray("enabled").getString(i)
                vendorRepository.getPurpose(id)?.let {
                    enabledLegitimateInterestPurposes.add(it)
                }
            }
            for (i in 0 until purposesLi.getJSONArray("disabled").length()) {
                val id = purposesLi.getJSONArray("disabled").getString(i)
                vendorRepository.getPurpose(id)?.let {
                    disabledLegitimateInterestPurposes.add(it)
                }
            }
        } ?: Log.i("Didomi - purposes_li array not found in JSON!")
        val vendors = jsonObject.getJSONObject("vendors")
        val enabledVendors: MutableSet<InternalVendor> = mutableSetOf()
        val disabledVendors: MutableSet<InternalVendor> = mutableSetOf()
        for (i in 0 until vendors.getJSONArray("enabled").length()) {
            val id = vendors.getJSONArray("enabled").getString(i)
            vendorRepository.getVendor(id)?.let {
                enabledVendors.add(it)
            }
        }
        for (i in 0 until vendors.getJSONArray("disabled").length()) {
            val id = vendors.getJSONArray("disabled").getString(i)
            vendorRepository.getVendor(id)?.let {
                disabledVendors.add(it)
            }
        }
        val enabledLegitimateInterestVendors: MutableSet<InternalVendor> = mutableSetOf()
        val disabledLegitimateInterestVendors: MutableSet<InternalVendor> = mutableSetOf()
        // Same rule as for "purposes_li": the object may be absent, which only logs, but a present
        // object needs both arrays.
        val vendorsLi = jsonObject.optJSONObject("vendors_li")
        if (vendorsLi != null) {
            for (i in 0 until vendorsLi.getJSONArray("enabled").length()) {
                val id = vendorsLi.getJSONArray("enabled").getString(i)
                vendorRepository.getVendor(id)?.let {
                    enabledLegitimateInterestVendors.add(it)
                }
            }
            for (i in 0 until vendorsLi.getJSONArray("disabled").length()) {
                val id = vendorsLi.getJSONArray("disabled").getString(i)
                vendorRepository.getVendor(id)?.let {
                    disabledLegitimateInterestVendors.add(it)
                }
            }
        } else {
            Log.i("Didomi - vendors_li array not found in JSON!")
        }
        // created and updated fall back to the current time from DateUtils.now() if parsing yields
        // null.
        val consentTokenObject = ConsentToken(created ?: DateUtils.now(), updated ?: DateUtils.now(), sync, syncUserId, signedUserId, userAuthParams, userAuth, tcfVersion)
        // The eight sets are passed positionally, so their order here must match the parameter
        // order of applyChoices.
        consentTokenObject.applyChoices(
            enabledPurposes,
            disabledPurposes,
            enabledLegitimateInterestPurposes,
            disabledLegitimateInterestPurposes,
            enabledVendors,
            disabledVendors,
            enabledLegitimateInterestVendors,
            disabledLegitimateInterestVendors,
        )
        return consentTokenObject
    }
}
