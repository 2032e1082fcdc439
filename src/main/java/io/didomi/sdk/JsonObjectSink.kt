package io.didomi.sdk

import org.json.JSONObject

/**
 * Accepts JSON objects one at a time, or zero or more in a single vararg call.
 */
internal interface JsonObjectSink : DataConsumer {

    /**
     * Push a JSON object
     */
    fun addJsonObject(jsonObject: JSONObject?)

    /**
     * Push multiple JSON objects
     */
    fun addJsonObjects(vararg jsonObjects: JSONObject)
}
