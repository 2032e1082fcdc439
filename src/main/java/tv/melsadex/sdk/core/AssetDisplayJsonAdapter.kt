/*
 * Converts AssetDisplay to and from a JSON object with the int fields visibility, width and
 * height. fromJson collects the fields in any order, skips unknown keys, and throws if a field is
 * null or missing. toJson rejects a null value and writes the fields in a fixed order.
 */
package tv.melsadex.sdk.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AssetDisplayJsonAdapter (moshi: Moshi) : JsonAdapter<AssetDisplay>() {
    /**
     * Index order here must match the 0, 1 and 2 branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("visibility", "width", "height")
    /**
     * One Int adapter serves all three fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "visibility")

    override fun fromJson(reader: JsonReader): AssetDisplay {
        // Null means the key has not been read yet; if a key repeats, its last value wins.
        var visibility: Int? = null; var width: Int? = null; var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws instead of leaving the field unset.
                0 -> visibility = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("visibility", "visibility", reader)
                1 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                2 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // A missing key throws, e.g. {"visibility":0,"width":10} fails on height.
        return AssetDisplay(
            visibility = visibility ?: throw Util.missingProperty("visibility", "visibility", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader))
    }
    override fun toJson(writer: JsonWriter, value: AssetDisplay?) {
        // Nullable values need this adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("visibility")
        intAdapter.toJson(writer, value.visibility)
        writer.name("width")
        intAdapter.toJson(writer, value.width)
        writer.name("height")
        intAdapter.toJson(writer, value.height)
        writer.endObject()
    }
    override fun toString(): String = buildString(34) { append("GeneratedJsonAdapter(AssetDisplay)") }
}
