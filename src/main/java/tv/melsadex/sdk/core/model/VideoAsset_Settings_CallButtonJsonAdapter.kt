/*
 * Reads and writes VideoAsset.Settings.CallButton as a JSON object with two optional string keys,
 * type and text. Both keys share one nullable string adapter. An absent key, a JSON null and an
 * unknown key all leave the matching field null or are skipped. fromJson therefore has no
 * missing-property checks, and toJson writes both keys whatever their values.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class VideoAsset_Settings_CallButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoAsset.Settings.CallButton>() {
  /**
   * Index 0 is type and index 1 is text, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "text")

  /**
   * The same nullable adapter serves both type and text, so either one may be null.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "type")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("VideoAsset.Settings.CallButton").append(')') }

  override fun fromJson(reader: JsonReader): VideoAsset.Settings.CallButton {
    var type: String? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = stringAdapter.fromJson(reader)
        1 -> text = stringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoAsset.Settings.CallButton(
        type = type,
        text = text
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoAsset.Settings.CallButton?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("text")
    stringAdapter.toJson(writer, value.text)
    writer.endObject()
  }
}
