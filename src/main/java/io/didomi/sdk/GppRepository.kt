/*
 * Encodes the user's GPP status together with the configured GPP regulation settings, both
 * serialized to JSON by Gson. It writes the string-typed encoded values into SharedPreferences,
 * and getGppString later reads the header string back from there.
 */
package io.didomi.sdk

import android.content.SharedPreferences
import com.google.gson.Gson
import io.didomi.sdk.consent.GppEncoder
import io.didomi.sdk.models.GppCurrentUserStatus

internal class GppRepository(
    private val configurationRepository: ConfigurationRepository,
    private val sharedPreferences: SharedPreferences,
    private val gppEncoder: GppEncoder
) {

    private val gson: Gson = Gson()

    /**
     * This is serialized once on first use, so configuration read later does not change it.
     */
    private val gppConfig: String by lazy {
        gson.toJson(configurationRepository.appConfig.regulation.gpp)
    }

    fun getGppString(): String? {
        // Returns null when the key is absent, and trims surrounding whitespace otherwise.
        return sharedPreferences.getString("IABGPP_HDR_GppString", null)?.trim()
    }

    suspend fun saveGppValues(status: GppCurrentUserStatus) {
        val consentStatus = gson.toJson(status)
        val encodedGpp = gppEncoder.encode(gppConfig, consentStatus)

        // Encoding failures and an empty result are logged and return without touching
        // preferences. Exceptions raised while reading the result are also logged.
        if (encodedGpp.isFailure) {
            val error = encodedGpp.getError()
            val message = "GPP encoding failed" + (error.message?.let { " ($it)" } ?: "") + ", check your configuration"
            Log.e(message, throwable = error)
            return
        }
        try {
            val result = encodedGpp.getResult()
            if (result.isEmpty()) {
                val message =  "Empty GPP encoded values, check your configuration"
                Log.e(message)
                return
            }
            val editor = sharedPreferences.edit()
            // Only values of type "string" are stored
            result.forEach { p ->
                val valueType = p.value.type
                val value = p.value.value
                if (valueType == "string") {
                    editor.putString(p.key, value)
                }
            }
            // All puts are written in one asynchronous apply.
            editor.apply()
        } catch (exception: Exception) {
            Log.e(exception.message ?: "Unknown error while saving GPP", throwable = exception)
        }
    }

}
