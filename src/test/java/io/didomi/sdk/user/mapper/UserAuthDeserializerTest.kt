/*
 * Registers one UserAuthDeserializer for both UserAuth and UserAuthParams, then checks that the
 * JSON keys present choose the subtype and that incomplete input throws JsonParseException.
 */
package io.didomi.sdk.user.mapper

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import io.didomi.sdk.user.model.UserAuth
import io.didomi.sdk.user.model.UserAuthParams
import io.didomi.sdk.user.model.UserAuthWithEncryptionParams
import io.didomi.sdk.user.model.UserAuthWithHashParams
import io.didomi.sdk.user.model.UserAuthWithoutParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class UserAuthDeserializerTest {
    /**
     * Both types go to the same deserializer, so parsing as UserAuthParams follows the same key
     * rules.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(UserAuth::class.java, UserAuthDeserializer())
        .registerTypeAdapter(UserAuthParams::class.java, UserAuthDeserializer())
        .create()

    @Test
    fun keysChooseTheType() {
        val both = """{"id":"u","algorithm":"a","secretId":"s","initializationVector":"iv","digest":"d"}"""
        // With initializationVector present as well, the encryption subtype is chosen.
        assertTrue(gson.fromJson(both, UserAuth::class.java) is UserAuthWithEncryptionParams)
        val hash = gson.fromJson("""{"id":"u","algorithm":"a","secretId":"s","digest":"d"}""", UserAuth::class.java)
        // Without initializationVector but with digest, the hash subtype is chosen, with the
        // fields in constructor order id, algorithm, secretId, digest.
        assertEquals(UserAuthWithHashParams("u", "a", "s", "d"), hash)
        assertEquals(UserAuthWithoutParams("u"), gson.fromJson("""{"id":"u"}""", UserAuth::class.java))
    }

    @Test(expected = JsonParseException::class)
    fun missingIdIsRefused() {
        // An object without id is refused even though it has other keys.
        gson.fromJson("""{"algorithm":"a"}""", UserAuth::class.java)
    }

    @Test(expected = JsonParseException::class)
    fun paramsWithIncompleteKeysAreRefused() {
        // As UserAuthParams, an id with only algorithm is refused, because neither parameter set
        // is complete.
        gson.fromJson("""{"id":"u","algorithm":"a"}""", UserAuthParams::class.java)
    }
}
