/*
 * Lets Gson read a JSON object declared as an interface by handing it back to the deserialization
 * context as the concrete class given at construction. Deserializing needs an object element,
 * since asJsonObject throws for arrays or primitives.
 */
package io.didomi.sdk.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * Custom interface adapter: an object read for the interface is read as [targetClass].
 */
internal class GSONInterfaceAdapter<T>(private val targetClass: Class<*>) : JsonSerializer<T>, JsonDeserializer<T> {

    override fun serialize(
        jsonElement: T,
        type: Type,
        jsonSerializationContext: JsonSerializationContext
    ): JsonElement {
        return JsonObject()
    }

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): T {
        val jsonObject = jsonElement.asJsonObject

        // The context builds a targetClass instance; the cast to T is unchecked, so a targetClass
        // that does not implement T fails only where the result is later used.
        @Suppress("UNCHECKED_CAST")
        return jsonDeserializationContext.deserialize(jsonObject, targetClass) as T
    }
}
