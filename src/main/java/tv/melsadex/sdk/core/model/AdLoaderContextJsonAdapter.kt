/*
 * Reads and writes AdLoaderContext as a JSON object with one required string key, userAgent.
 * Reading skips all other keys and fails when userAgent is null or absent. Writing emits just that
 * key.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class AdLoaderContextJsonAdapter(moshi: Moshi) : JsonAdapter<AdLoaderContext>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userAgent")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userAgent"
    )

    /**
     * userAgent stays null until read; a repeated key keeps the last value.
     */
    override fun fromJson(reader: JsonReader): AdLoaderContext {
        var userAgent: String? = null
        return reader.run {
            beginObject()
            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // userAgent was null! Wrap in .nullSafe() to read nullable values.
                        userAgent = stringAdapter.fromJson(this@run) ?: throw Util.unexpectedNull(
                            "userAgent",
                            "userAgent",
                            this@run
                        )
                    }
                }
            }
            endObject()
            // Throws a missing-property error when the object ended without a userAgent key.
            AdLoaderContext(
                userAgent = userAgent
                    ?: throw Util.missingProperty("userAgent", "userAgent", this@run)
            )
        }
    }

    /**
     * A null value throws; otherwise the single field is written.
     */
    override fun toJson(writer: JsonWriter, value: AdLoaderContext?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("userAgent")
            stringAdapter.toJson(this, value.userAgent)
            endObject()
        }
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AdLoaderContext")
            .append(')')
    }
}
