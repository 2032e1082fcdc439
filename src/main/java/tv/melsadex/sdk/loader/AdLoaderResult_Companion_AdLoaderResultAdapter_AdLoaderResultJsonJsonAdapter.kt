/*
 * Reads and writes AdLoaderResultJson field by field. Reading matches the three known names, skips
 * unknown ones, and requires adSlotVisibleTracking to appear with a non-null value. The ad and
 * error fields may be absent or null. Writing emits all three names in a fixed order.
 */
package tv.melsadex.sdk.loader

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import tv.melsadex.sdk.loader.AdLoaderResult.Companion.AdLoaderResultAdapter.AdLoaderResultJson

class AdLoaderResult_Companion_AdLoaderResultAdapter_AdLoaderResultJsonJsonAdapter(moshi: Moshi) : JsonAdapter<AdLoaderResultJson>() {
    /**
     * Positions 0, 1 and 2 in this list are the cases matched in fromJson, so reordering the names
     * changes which field each value lands in.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ad", "error", "adSlotVisibleTracking")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "ad"
    )

    private val adSlotVisibleAdapter: JsonAdapter<AdSlotVisible> = moshi.adapter(
        AdSlotVisible::class.java,
        emptySet(), "adSlotVisibleTracking"
    )

    override fun fromJson(reader: JsonReader): AdLoaderResultJson {
        var ad: String? = null
        var error: String? = null
        var adSlotVisible: AdSlotVisible? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> ad = stringAdapter.fromJson(reader)
                1 -> error = stringAdapter.fromJson(reader)
                // A present but null adSlotVisibleTracking fails here, separately from the
                // missing-field check after the loop.
                2 -> adSlotVisible = adSlotVisibleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("adSlotVisibleTracking", "adSlotVisibleTracking", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader aligned on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent adSlotVisibleTracking throws, while an absent ad or error simply stays null.
        // The one-of check is left to AdLoaderResultAdapter.fromJson.
        return AdLoaderResultJson(
            ad = ad,
            error = error,
            adSlotVisibleTracking = adSlotVisible ?: throw Util.missingProperty(
                "adSlotVisibleTracking", "adSlotVisibleTracking", reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, value: AdLoaderResultJson?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ad")
        stringAdapter.toJson(writer, value.ad)
        writer.name("error")
        stringAdapter.toJson(writer, value.error)
        writer.name("adSlotVisibleTracking")
        adSlotVisibleAdapter.toJson(writer, value.adSlotVisibleTracking)
        writer.endObject()
    }

    override fun toString(): String = buildString(87) {
        append("GeneratedJsonAdapter(").append("AdLoaderResult.Companion.AdLoaderResultAdapter.AdLoaderResultJson")
        append(')')
    }
}
