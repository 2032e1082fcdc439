/*
 * Converts AlertButton values to and from JSON objects with the keys id, message and style, using
 * per-field adapters taken from the given Moshi instance. fromJson accepts the keys in any order
 * and skips unknown keys. It throws if a key holds null or is absent when the object ends. toJson
 * rejects a null value and writes the three keys in a fixed order.
 */
package tv.melsadex.sdk.engine.bridges

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class UtilsBridge_AlertButtonAdapter_AlertButtonJsonAdapter(
        moshi: Moshi
) : JsonAdapter<UtilsBridge.AlertButtonAdapter.AlertButton>() {
  /**
   * Indexes 0, 1 and 2 here must match the branches in fromJson; reordering the names would put
   * values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "message", "style")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet<kotlin.Annotation>(), "id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet<kotlin.Annotation>(), "message")

  private val styleAdapter: JsonAdapter<UtilsBridge.AlertButtonAdapter.Style> =
      moshi.adapter(UtilsBridge.AlertButtonAdapter.Style::class.java, emptySet<kotlin.Annotation>(),
          "style")

  override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(").append("UtilsBridge.AlertButtonAdapter.AlertButton")
            .append(')')
      }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): UtilsBridge.AlertButtonAdapter.AlertButton {
    // Nullable locals record which keys have been seen; a repeated key overwrites the earlier
    // value.
    var id: Int? = null
    var message: String? = null
    var style: UtilsBridge.AlertButtonAdapter.Style? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options, which sends it to the skip branch.
      when (reader.selectName(options)) {
        0 -> {
              id = intAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("id", "id", reader)
            }
        1 -> {
              message = stringAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("message", "message", reader)
            }
        2 -> {
              style = styleAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("style", "style", reader)
            }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run after the whole object is read, so {"id":1,"message":"OK"} fails only here, on
    // the missing style.
    return UtilsBridge.AlertButtonAdapter.AlertButton(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        style = style ?: throw Util.missingProperty("style", "style", reader)
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: UtilsBridge.AlertButtonAdapter.AlertButton?) {
    // Null is refused here; callers that need to write null must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("style")
    styleAdapter.toJson(writer, value_.style)
    writer.endObject()
  }
}
