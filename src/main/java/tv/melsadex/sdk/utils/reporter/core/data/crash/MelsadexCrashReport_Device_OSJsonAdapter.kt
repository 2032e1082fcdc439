/*
 * Converts MelsadexCrashReport.Device.OS to and from a JSON object of two required, non-null
 * strings, name and version, which share one String delegate from Moshi. Unknown names are
 * skipped, and a repeated name keeps its last value. Writing emits name and then version.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MelsadexCrashReport_Device_OSJsonAdapter(moshi: Moshi) : JsonAdapter<MelsadexCrashReport.Device.OS>(){
    /**
     * Index 0 is name and index 1 is version, matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "version")

    private val stringAdapter: JsonAdapter<String>

    init {
        val emptySet = emptySet<Annotation>()
        stringAdapter = moshi.adapter(String::class.java, emptySet, "name")
    }

    override fun fromJson(reader: JsonReader): MelsadexCrashReport.Device.OS? {
        reader.beginObject()
        var name: String? = null
        var version: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null fails here at once. An absent name is caught only after
                    // endObject.
                    name = this.stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                1 -> {
                    version = this.stringAdapter.fromJson(reader)
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }
            }
        }
        reader.endObject()
        // For {"version": "x"} this check throws missingProperty for name. An empty {} also fails
        // on name, because name is checked first.
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (version == null) {
            throw Util.missingProperty("version", "version", reader)
        }
        return MelsadexCrashReport.Device.OS(name, version)
    }

    override fun toJson(writer: JsonWriter, value: MelsadexCrashReport.Device.OS?) {
        // A null OS is refused. Wrap the adapter with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("version")
        this.stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    /**
     * 48 = 20 for GeneratedJsonAdapter, 2 for the parentheses and 26 for
     * MelsadexCrashReport.Device.OS.
     */
    override fun toString(): String = buildString(48) { append("GeneratedJsonAdapter(MelsadexCrashReport.Device.OS)") }

}
