/*
 * Converts Collector to and from a JSON object with the keys endpoint and sampling. Moshi finds
 * this class by name for the @JsonClass type and builds it with its Moshi. Both fields are
 * required when reading, and both are always written.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CollectorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Collector>() {
    /**
     * Key order fixes the indexes selectName returns: 0 is endpoint and 1 is sampling.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("endpoint", "sampling")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "url",
        )
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType!!,
            emptySet(),
            "sampling",
        )

    /**
     * Reads keys in any order, and a repeated key overwrites the earlier value, so the last one
     * wins.
     */
    override fun fromJson(reader: JsonReader): Collector {
        var url: String? = null
        var sampling: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null endpoint throws through Util.unexpectedNull, naming both url and
                // endpoint.
                0 -> url =
                    stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "url",
                            "endpoint",
                            reader,
                        )
                1 -> sampling =
                    doubleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "sampling",
                            "sampling",
                            reader,
                        )
                -1 -> {
                    // selectName leaves an unknown name unread, so the name and then its value
                    // must both be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object makes Util.missingProperty throw; for example,
        // {"endpoint":"x"} fails on sampling.
        return Collector(
            url =
                url
                    ?: throw Util.missingProperty(
                        "url",
                        "endpoint",
                        reader,
                    ),
            sampling =
                sampling
                    ?: throw Util.missingProperty(
                        "sampling",
                        "sampling",
                        reader,
                    ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Collector?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("endpoint")
        stringAdapter.toJson(writer, value.url)
        writer.name("sampling")
        doubleAdapter.toJson(writer, value.sampling)
        writer.endObject()
    }

    /**
     * Capacity 31 is the exact length of GeneratedJsonAdapter(Collector): 21 + 9 + 1 characters.
     */
    override fun toString(): String =
        buildString(31) {
            append("GeneratedJsonAdapter(").append("Collector").append(')')
        }
}
