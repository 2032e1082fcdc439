/*
 * Converts between strings, Kotlin arrays and org.json values without throwing on bad input:
 * unparseable text becomes an empty JSONArray, a null JSONObject or a sum of 0. Arrays are
 * rendered as bracketed, comma-separated text.
 */
package com.ogury.cm.util

import com.ogury.cm.util.consent.Logger
import org.json.JSONArray
import org.json.JSONObject

internal fun Array<String>.joinToString(): String {
    return this.joinToString(prefix = "[", postfix = "]")
}

internal fun String.toJsonArray(): JSONArray {
    return try {
        JSONArray(this)
    } catch (e: Exception) {
        JSONArray()
    }
}

internal inline fun <reified T> String.toArray(): Array<T> {
    val listStr = this.toJsonArray().toMutableList() as List<T>
    return listStr.toTypedArray()
}

internal fun Array<Int>.joinToString(): String {
    return this.joinToString(prefix = "[", postfix = "]")
}

internal fun JSONArray.toMutableList() = (0 until this.length()).map { this.get(it) }

internal fun String.toJsonObject(): JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * For example, "[1,2,3]" sums to 6 and an empty array gives 0. A non-integer element such as 2.5
 * fails the cast inside the try, so it is logged and the result is 0.
 */
internal fun String.intJsonArraySum() = try {
    (this.toJsonArray().toMutableList() as MutableList<Int>).takeIf { it.isNotEmpty() }?.sumOf { it }
        ?: 0
} catch (exception: Exception) {
    Logger.e("Error in intJsonArraySum extension", exception)
    0
}
