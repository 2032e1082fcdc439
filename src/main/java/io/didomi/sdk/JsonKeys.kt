/*
 * Checks whether a Gson JsonObject has every given key, returning false at the first missing key
 * and true when no keys are passed.
 */
package io.didomi.sdk

import com.google.gson.JsonObject

internal fun JsonObject.hasAllKeys(vararg keys: String): Boolean {
    return this.containsAllKeys(*keys)
}

private fun JsonObject.containsAllKeys(vararg keys: String): Boolean {
    for (key in keys) {
        if (!has(key)) {
            return false
        }
    }
    return true
}
