/*
 * Gives typed, read-only access to one flat JSON object of presentation metadata. Each getter
 * looks up the key in content and converts its primitive value, returning null when the key is
 * absent or the conversion fails. The methods get, log and type share one order of checks:
 * boolean, then string, int, long, double and float. String reads either return the raw text or
 * resolve plan tags through the suspending PlanTagHelper.parse. Date and Instant readers use the
 * raw text.
 */
package io.fenteno.ext

import io.fenteno.common.PlanTagHelper
import io.fenteno.common.fentenoScope
import io.fenteno.views.toDate
import java.time.Instant
import java.util.Date
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import org.json.JSONObject

/**
 * Wraps the JsonObject as given; every accessor reads it on each call and none changes it.
 */
@Serializable
class PLYPresentationMetadata(private val content: JsonObject) {

    /**
     * The first matching check picks the type. The string "true" becomes a Boolean, the string "5"
     * stays a String, 5 becomes an Int, 3000000000 a Long and 1.5 a Double. A JSON null gives
     * null, while an object or array value makes jsonPrimitive throw.
     */
    fun get(key: String): Any? {
        return content[key]?.jsonPrimitive?.let {
            when {
                it.booleanOrNull != null -> it.booleanOrNull
                it.isString -> it.contentOrNull
                it.intOrNull != null -> it.intOrNull
                it.longOrNull != null -> it.longOrNull
                it.content.toDoubleOrNull() != null -> it.content.toDoubleOrNull()
                it.content.toFloatOrNull() != null -> it.content.toFloatOrNull()
                else -> null
            }
        }
    }

    fun getBoolean(key: String): Boolean? {
        return content[key]?.jsonPrimitive?.booleanOrNull
    }

    fun getDate(key: String): Date? {
        return getStringWithoutTags(key)?.toDate()
    }

    fun getDouble(key: String): Double? {
        return content[key]?.jsonPrimitive?.content?.toDoubleOrNull()
    }

    fun getFloat(key: String): Float? {
        return content[key]?.jsonPrimitive?.content?.toFloatOrNull()
    }

    fun getInstant(key: String): Instant? {
        // Plan tags are not resolved here, so the text is parsed exactly as stored.
        return getStringWithoutTags(key)?.let {
            try {
                Instant.parse(it)
            } catch (e: Throwable) {
                // Text that cannot be parsed is logged and read as null instead of thrown.
                PLYLogger.log("Error parsing $key: $it", e)
                null
            }
        }
    }

    fun getInt(key: String): Int? {
        return content[key]?.jsonPrimitive?.intOrNull
    }

    fun getJsonObject(key: String): JSONObject? {
        return content[key]
            ?.toString()
            ?.let {
                try {
                    // This re-parses the element's JSON text with org.json. Only object values
                    // succeed; a string, number or array makes the constructor throw, which yields
                    // null.
                    JSONObject(content[key].toString())
                } catch (e: Throwable) {
                    null
                }
            }
    }

    fun getLong(key: String): Long? {
        return content[key]?.jsonPrimitive?.longOrNull
    }

    // Resolves plan tags contained in the string value
    suspend fun getString(key: String): String? {
        return content[key]?.jsonPrimitive
            ?.contentOrNull
            ?.let { PlanTagHelper.parse(it) }
    }

    fun getStringWithoutTags(key: String): String? {
        return content[key]?.jsonPrimitive?.contentOrNull
    }

    /**
     * Returns at once; the callback runs later, from fentenoScope, with the tag-resolved value.
     */
    fun getString(key: String, callback: (String?) -> Unit): Job = fentenoScope.launch {
        // The returned Job lets the caller cancel before the callback runs.
        callback(getString(key))
    }

    fun keys(): Set<String> = content.keys

    internal suspend fun log() {
        PLYLogger.log("Metadata", null, LogLevel.DEBUG)
        content.keys.forEach { key ->
            val value = content[key]?.jsonPrimitive?.let {
                when {
                    it.booleanOrNull != null -> getBoolean(key)
                    // Strings are logged after plan-tag resolution, which is why log must suspend.
                    it.isString -> getString(key)
                    it.intOrNull != null -> getInt(key)
                    it.longOrNull != null -> getLong(key)
                    it.content.toDoubleOrNull() != null -> getDouble(key)
                    it.content.toFloatOrNull() != null -> getFloat(key)
                    else -> null
                }
            }
            PLYLogger.log("$key: $value", null, LogLevel.DEBUG)
        }
    }

    fun type(key: String): String? {
        return content[key]?.jsonPrimitive?.let {
            when {
                // These are Java primitive classes, so the result reads "boolean", "int", "long",
                // "double" or "float", next to the literal "String".
                it.booleanOrNull != null -> Boolean::class.java.simpleName
                it.isString -> "String"
                it.intOrNull != null -> Int::class.java.simpleName
                it.longOrNull != null -> Long::class.java.simpleName
                it.content.toDoubleOrNull() != null -> Double::class.java.simpleName
                it.content.toFloatOrNull() != null -> Float::class.java.simpleName
                else -> null
            }
        }
    }
}
