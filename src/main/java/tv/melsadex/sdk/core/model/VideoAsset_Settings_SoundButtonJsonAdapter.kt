/*
 * Converts SoundButton to and from a JSON object whose two keys, display and countdownSeconds, are
 * both required and non-null. The values are read through primitive boolean and int adapters taken
 * from Moshi. They are gathered in nullable locals while the keys are scanned in any order, and
 * checked only after the object closes. toJson writes both keys in declared order.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VideoAsset_Settings_SoundButtonJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoAsset.Settings.SoundButton>() {
  /**
   * Index 0 is display and index 1 is countdownSeconds.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("display", "countdownSeconds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType,
      emptySet(), "display")

  /**
   * The primitive int lookup means countdownSeconds must be a JSON number that fits exactly in an
   * Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "countdownSeconds")

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("VideoAsset.Settings.SoundButton").append(')') }

  override fun fromJson(reader: JsonReader): VideoAsset.Settings.SoundButton {
    var display: Boolean? = null
    var countdownSeconds: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> display = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("display",
            "display", reader)
        // A JSON null here throws unexpectedNull, naming countdownSeconds.
        1 -> countdownSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("countdownSeconds",
            "countdownSeconds", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"display":true} throws missingProperty for countdownSeconds.
    // {"display":true,"countdownSeconds":5,"x":1} skips x and builds display=true,
    // countdownSeconds=5.
    return VideoAsset.Settings.SoundButton(
        display = display ?: throw Util.missingProperty("display", "display", reader),
        countdownSeconds = countdownSeconds ?: throw Util.missingProperty("countdownSeconds",
            "countdownSeconds", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoAsset.Settings.SoundButton?) {
    // A null SoundButton is refused, so callers needing null support must wrap this adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("display")
    booleanAdapter.toJson(writer, value.display)
    writer.name("countdownSeconds")
    intAdapter.toJson(writer, value.countdownSeconds)
    writer.endObject()
  }
}
