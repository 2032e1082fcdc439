package io.didomi.sdk

import org.json.JSONArray
import org.json.JSONObject

/**
 * Convert a [JSONArray] to an array of [JSONObject] (only keep the non-empty objects)
 */
fun JSONArray.toJsonObjectArray(): Array<JSONObject> {
    // Throws if any element is not an object. Empty objects are dropped, so the result can be
    // shorter than the array.
    return (0 until this.length())
        .map { i -> this.getJSONObject(i) }
        .filter { jsonObject -> jsonObject.length() > 0 }
        .toTypedArray()
}
