/*
 * Converts a ScreenSize to and from a JSON object with the integer keys height, width and dpi. One
 * Int adapter, fetched from Moshi in the constructor, reads and writes all three values. Keys may
 * arrive in any order and unknown ones are skipped. Each of the three must be present and
 * non-null, or fromJson throws.
 */
package tv.melsadex.sdk.utils.reporter.core.data.crash

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

internal class ScreenSizeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ScreenSize>() {
    private val options: JsonReader.Options = JsonReader.Options.of("height", "width", "dpi")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "height")

    override fun fromJson(reader: JsonReader): ScreenSize {
        reader.beginObject()
        // Nullable locals stand in for the non-null fields, so an absent key can be told apart
        // from a real 0.
        var height: Int? = null
        var width: Int? = null
        var dpi: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> height = intAdapter.fromJson(reader) ?: throw unexpectedNull("height", "height",
                        reader)
                1 -> width = intAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width",
                        reader)
                2 -> dpi = intAdapter.fromJson(reader) ?: throw unexpectedNull("dpi", "dpi", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"height":1920,"width":1080} leaves dpi null, so this throws missingProperty
        // for dpi; adding "dpi":420 yields ScreenSize(1920, 1080, 420).
        return ScreenSize(
                height = height ?: throw missingProperty("height", "height", reader),
                width = width ?: throw missingProperty("width", "width", reader),
                dpi = dpi ?: throw missingProperty("dpi", "dpi", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ScreenSize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("dpi")
        intAdapter.toJson(writer, value_.dpi)
        writer.endObject()
    }

    /**
     * 21 characters for "GeneratedJsonAdapter(", 10 for "ScreenSize" and 1 for ")" give exactly
     * the 32 reserved here.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ScreenSize").append(')')
    }
}
