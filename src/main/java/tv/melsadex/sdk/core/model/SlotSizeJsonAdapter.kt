/*
 * Converts SlotSize to and from a JSON object of six integer dimensions: the widths and heights of
 * the media, the ad view and the container. One Int adapter serves every field, both for reading
 * and for writing. fromJson accepts the keys in any order and ignores unknown ones, but all six
 * are required and none may be null. toJson always writes all six in a fixed order.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SlotSizeJsonAdapter(moshi: Moshi) : JsonAdapter<SlotSize>() {
  private val options: JsonReader.Options = JsonReader.Options.of("mediaWidth", "mediaHeight",
      "adViewWidth", "adViewHeight", "containerWidth", "containerHeight")

  /**
   * Built for primitive int, so each value goes through JsonReader's integer parsing, and a
   * fractional or out-of-range number fails rather than being rounded.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "mediaWidth")

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("SlotSize").append(')') 
  }

  override fun fromJson(reader: JsonReader): SlotSize {
    var mediaWidth: Int? = null
    var mediaHeight: Int? = null
    var adViewWidth: Int? = null
    var adViewHeight: Int? = null
    var containerWidth: Int? = null
    var containerHeight: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"mediaWidth":640,"mediaHeight":360,"extra":1} sets mediaWidth and
      // mediaHeight through branches 0 and 1, while "extra" takes the -1 branch and is skipped.
      when (reader.selectName(options)) {
        0 -> mediaWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaWidth",
            "mediaWidth", reader)
        1 -> mediaHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mediaHeight",
            "mediaHeight", reader)
        2 -> adViewWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adViewWidth",
            "adViewWidth", reader)
        3 -> adViewHeight = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adViewHeight",
            "adViewHeight", reader)
        4 -> containerWidth = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("containerWidth", "containerWidth", reader)
        5 -> containerHeight = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("containerHeight", "containerHeight", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If any of the six keys never appeared, its local is still null, so the matching
    // missingProperty error is raised here for the first absent field in argument order.
    return SlotSize(
        mediaWidth = mediaWidth ?: throw Util.missingProperty("mediaWidth", "mediaWidth", reader),
        mediaHeight = mediaHeight ?: throw Util.missingProperty("mediaHeight", "mediaHeight",
            reader),
        adViewWidth = adViewWidth ?: throw Util.missingProperty("adViewWidth", "adViewWidth",
            reader),
        adViewHeight = adViewHeight ?: throw Util.missingProperty("adViewHeight", "adViewHeight",
            reader),
        containerWidth = containerWidth ?: throw Util.missingProperty("containerWidth",
            "containerWidth", reader),
        containerHeight = containerHeight ?: throw Util.missingProperty("containerHeight",
            "containerHeight", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: SlotSize?) {
    // Null input is rejected up front; wrap the adapter with nullSafe() to write nullable SlotSize
    // values.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mediaWidth")
    intAdapter.toJson(writer, value.mediaWidth)
    writer.name("mediaHeight")
    intAdapter.toJson(writer, value.mediaHeight)
    writer.name("adViewWidth")
    intAdapter.toJson(writer, value.adViewWidth)
    writer.name("adViewHeight")
    intAdapter.toJson(writer, value.adViewHeight)
    writer.name("containerWidth")
    intAdapter.toJson(writer, value.containerWidth)
    writer.name("containerHeight")
    intAdapter.toJson(writer, value.containerHeight)
    writer.endObject()
  }
}
