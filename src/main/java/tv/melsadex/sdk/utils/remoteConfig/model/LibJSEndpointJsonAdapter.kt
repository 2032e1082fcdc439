/*
 * Converts LibJSEndpoint to and from a one-key JSON object holding zip, and any other key is
 * skipped on read.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class LibJSEndpointJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LibJSEndpoint>() {
    /**
     * zip is option 0, the only index selectName can return besides -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("zip")
    private val zipAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "zip",
        )

    /**
     * An empty object, or one with only unknown keys, yields LibJSEndpoint(zip = null) because zip
     * is optional.
     */
    override fun fromJson(reader: JsonReader): LibJSEndpoint {
        var zip: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> zip =
                    zipAdapter.fromJson(reader)
                -1 -> {
                    // The unmatched name stays unread after selectName, so both the name and the
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LibJSEndpoint(zip = zip)
    }

    override fun toJson(
        writer: JsonWriter,
        value: LibJSEndpoint?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("zip")
        zipAdapter.toJson(writer, value.zip)
        writer.endObject()
    }

    /**
     * Capacity 35 equals the length of GeneratedJsonAdapter(LibJSEndpoint): 21 + 13 + 1
     * characters.
     */
    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("LibJSEndpoint").append(')')
        }
}
