/*
 * Converts plain Kotlin values into kotlinx.serialization JsonElements. mapJsonValue converts one
 * map entry's value and hands lists and maps to the recursive toJsonElement overloads. Those
 * overloads drop nulls and unsupported types instead of failing. Only String, Boolean, Int and
 * Float scalars are kept. Dates are written with toISO8601, and Instants from API 26 on are
 * written with their ISO-8601 toString.
 */
package io.fenteno.common

import android.os.Build
import io.fenteno.views.toISO8601
import java.time.Instant
import java.util.Date
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Only the entry's value is converted; the key is ignored. Returns null for a null value or an
 * unsupported type, such as a Long or Double, so the caller must handle that.
 */
internal fun Map.Entry<String, Any?>.mapJsonValue(): JsonElement? {
    return when (val value = this.value) {
        is String -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Int -> JsonPrimitive(value)
        is Float -> JsonPrimitive(value)
        // only arrays holding a single element type are converted
        is Array<*> -> when {
            // all() is true for an empty array, so an empty array becomes an empty JsonArray here.
            // A mixed array such as ("a", 1) fails all four tests and gives null.
            value.all { it is String } -> JsonArray(value.map { JsonPrimitive(it as String) })
            value.all { it is Int } -> JsonArray(value.map { JsonPrimitive(it as Int) })
            value.all { it is Float } -> JsonArray(value.map { JsonPrimitive(it as Float) })
            value.all { it is Boolean } -> JsonArray(value.map { JsonPrimitive(it as Boolean) })
            else -> null
        }
        is List<*> -> value.toJsonElement()
        is Map<*, *> -> value.toJsonElement()
        is Date -> JsonPrimitive(value.toISO8601())
        else -> {
            // Instant exists only from API 26, so the SDK check must come before the type test.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && value is Instant) {
                JsonPrimitive(value.toString())
            } else {
                null
            }
        }
    }
}

/**
 * Nulls and unsupported elements are dropped, so the result can be shorter than the input and
 * positions shift. For example, (1, null, 2L) becomes [1].
 */
internal fun List<*>.toJsonElement(): JsonElement {
    val list = mutableListOf<JsonElement>()

    for (value in this) {
        when (value) {
            null -> continue
            is String -> list.add(JsonPrimitive(value))
            is Boolean -> list.add(JsonPrimitive(value))
            is Int -> list.add(JsonPrimitive(value))
            is Float -> list.add(JsonPrimitive(value))
            is List<*> -> list.add(value.toJsonElement())
            is Map<*, *> -> list.add(value.toJsonElement())
            is Date -> list.add(JsonPrimitive(value.toISO8601()))
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (value is Instant) {
                    list.add(JsonPrimitive(value.toString()))
                }
            }
        }
    }

    return JsonArray(list)
}

/**
 * Skips entries whose key is not a String or whose value is null. Unsupported values are left out
 * of the object instead of failing, and nested lists and maps recurse.
 */
internal fun Map<*, *>.toJsonElement(): JsonElement {

    val map = mutableMapOf<String, JsonElement>()

    for (entry in this) {
        // For example, an entry with the Int key 1 is dropped.
        val key = entry.key as? String ?: continue
        val value = entry.value ?: continue

        when (value) {
            is String -> map[key] = JsonPrimitive(value)
            is Boolean -> map[key] = JsonPrimitive(value)
            is Int -> map[key] = JsonPrimitive(value)
            is Float -> map[key] = JsonPrimitive(value)
            is List<*> -> map[key] = value.toJsonElement()
            is Map<*, *> -> map[key] = value.toJsonElement()
            is Date -> map[key] = JsonPrimitive(value.toISO8601())
            else -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (value is Instant) {
                    map[key] = JsonPrimitive(value.toString())
                }
            }
        }
    }

    return JsonObject(map)
}
