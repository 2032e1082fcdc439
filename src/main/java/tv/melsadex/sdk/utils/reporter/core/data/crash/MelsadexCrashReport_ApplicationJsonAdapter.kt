/*
 * Reads and writes the application section of a crash report as a JSON object with the string keys
 * name, version and bundle. A single String adapter serves all three fields. fromJson only has to
 * map each key to its variable, and toJson writes the fields in a fixed order. Input keys may come
 * in any order and unknown keys are skipped. A null or missing value for any of the three makes
 * fromJson throw.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class MelsadexCrashReport_ApplicationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MelsadexCrashReport.Application>() {
    private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "bundle")

    /**
     * The "name" label is used only in Moshi's messages; this same adapter also reads and writes
     * version and bundle.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Application {
        reader.beginObject()
        var name: String? = null
        var version: String? = null
        var bundle: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name",
                        reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw unexpectedNull("version",
                        "version", reader)
                2 -> bundle = stringAdapter.fromJson(reader) ?: throw unexpectedNull("bundle",
                        "bundle", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"name":"a","bundle":"b"} ends the loop with version still null, so the
        // argument list below throws missingProperty for version before any Application is built.
        return MelsadexCrashReport.Application(
                name = name ?: throw missingProperty("name", "name", reader),
                version = version ?: throw missingProperty("version", "version", reader),
                bundle = bundle ?: throw missingProperty("bundle", "bundle", reader)
        )
    }

    /**
     * Fields are written as name, version, bundle, whatever order the keys had when they were
     * read.
     */
    override fun toJson(writer: JsonWriter, value_: MelsadexCrashReport.Application?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.name("bundle")
        stringAdapter.toJson(writer, value_.bundle)
        writer.endObject()
    }

    /**
     * The capacity is exact: 21 for the prefix, 28 for "MelsadexCrashReport.Application" and 1 for
     * ")" make 50.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("MelsadexCrashReport.Application").append(')')
    }
}
