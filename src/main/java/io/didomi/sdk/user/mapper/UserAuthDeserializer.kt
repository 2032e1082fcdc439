/*
 * Turns a JSON object into one of the three UserAuth implementations by checking which keys it
 * carries, then hands field reading back to the Gson context with the chosen concrete class. An id
 * key is required before any branch is tried, and the branches are tested in order, so the first
 * match wins.
 */
package io.didomi.sdk.user.mapper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import io.didomi.sdk.hasAllKeys
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthWithEncryptionParams
import io.didomi.sdk.user.model.UserAuthWithHashParams
import io.didomi.sdk.user.model.UserAuthWithoutParams
import java.lang.reflect.Type

internal class UserAuthDeserializer : JsonDeserializer<UserAuth> {

    companion object {
        /**
         * Tested before hashFields, so an object with algorithm, secretId, initializationVector
         * and digest becomes the encryption variant.
         */
        private val encryptionFields =
            arrayOf("algorithm", "secretId", "initializationVector")
        private val hashFields =
            arrayOf("algorithm", "secretId", "digest")
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): UserAuth {
        val jsonObject = json.asJsonObject
        // Only the presence of the key is checked here, not its value.
        if (!jsonObject.has("id")) throw JsonParseException("Invalid UserAuth JSON")

        val auth = when {
            jsonObject.hasAllKeys(*encryptionFields) -> context.deserialize<UserAuthWithEncryptionParams>(
                jsonObject,
                UserAuthWithEncryptionParams::class.java
            )
            jsonObject.hasAllKeys(*hashFields) -> context.deserialize<UserAuthWithHashParams>(
                jsonObject,
                UserAuthWithHashParams::class.java
            )
            // Without either key set, an id-only result is produced only when the requested type
            // is exactly UserAuth; asking for UserAuthParams or a concrete class ends in the
            // exception below.
            typeOfT == UserAuth::class.java -> context.deserialize<UserAuthWithoutParams>(
                jsonObject,
                UserAuthWithoutParams::class.java
            )
            else -> throw JsonParseException("Invalid UserAuthParams JSON")
        }
        return auth
    }
}
