/*
 * Reads and writes Config as an object with the keys libJSEndpoint, main and crashReporter,
 * handing each value to the nested adapter for its type. Every field is optional: a missing key
 * leaves it null, and unknown keys are skipped.
 */
package tv.melsadex.sdk.utils.remoteConfig.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class ConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Config>() {
    /**
     * Indexes from selectName follow this order: 0 is libJSEndpoint, 1 is main and 2 is
     * crashReporter.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("libJSEndpoint", "main", "crashReporter")
    private val libJSEndpointAdapter: JsonAdapter<LibJSEndpoint?> =
        moshi.adapter(
            LibJSEndpoint::class.java,
            emptySet(),
            "libJSEndpoint",
        )
    /**
     * One adapter serves both main and crashReporter because both hold InternalFeature.
     */
    private val featureAdapter: JsonAdapter<InternalFeature?> =
        moshi.adapter(
            InternalFeature::class.java,
            emptySet(),
            "main",
        )

    /**
     * If a key repeats, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): Config {
        var libJSEndpoint: LibJSEndpoint? = null
        var main: InternalFeature? = null
        var crashReporter: InternalFeature? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> libJSEndpoint =
                    libJSEndpointAdapter.fromJson(reader)
                1 -> main =
                    featureAdapter.fromJson(reader)
                2 -> crashReporter =
                    featureAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume an unmatched name, so the name is skipped before
                    // its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Config(
            libJSEndpoint = libJSEndpoint,
            main = main,
            crashReporter = crashReporter,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: Config?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are named on every write, whatever their values.
        writer.beginObject()
        writer.name("libJSEndpoint")
        libJSEndpointAdapter.toJson(writer, value.libJSEndpoint)
        writer.name("main")
        featureAdapter.toJson(writer, value.main)
        writer.name("crashReporter")
        featureAdapter.toJson(writer, value.crashReporter)
        writer.endObject()
    }

    /**
     * Capacity 28 matches GeneratedJsonAdapter(Config): 21 + 6 + 1 characters.
     */
    override fun toString(): String =
        buildString(28) {
            append("GeneratedJsonAdapter(").append("Config").append(')')
        }
}
