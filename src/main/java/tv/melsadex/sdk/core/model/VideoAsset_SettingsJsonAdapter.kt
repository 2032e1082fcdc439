/*
 * Converts VideoAsset.Settings to and from a JSON object with the keys soundButton, progressBar
 * and endScreen, using Moshi. Each field is read and written through its own adapter, which is
 * obtained from the Moshi instance once, at construction. fromJson reads the keys in whatever
 * order they arrive. It stores each known value in a nullable local and skips unknown keys. It
 * builds Settings only after the object closes, which lets it check then that both required fields
 * were seen. toJson writes all three keys in a fixed order and passes endScreen to its adapter
 * even when it is null.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VideoAsset_SettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoAsset.Settings>() {
  /**
   * The order of keys here sets the index that selectName returns: 0 is soundButton, 1 is
   * progressBar and 2 is endScreen. The when branches in fromJson depend on these indices, so
   * reordering the keys needs matching changes there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("soundButton", "progressBar",
      "endScreen")

  private val soundButtonAdapter: JsonAdapter<VideoAsset.Settings.SoundButton> =
      moshi.adapter<VideoAsset.Settings.SoundButton>(VideoAsset.Settings.SoundButton::class.java,
      emptySet(), "soundButton")

  /**
   * This adapter is looked up for the primitive boolean type, matching the non-null progressBar
   * field in Settings.
   */
  private val progressBarAdapter: JsonAdapter<Boolean> =
      moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType, emptySet(), "progressBar")

  /**
   * The target type is nullable, so a JSON null and an absent endScreen key both leave endScreen
   * null.
   */
  private val endScreenAdapter: JsonAdapter<VideoAsset.Settings.EndscreenSettings?> =
      moshi.adapter<VideoAsset.Settings.EndscreenSettings?>(VideoAsset.Settings.EndscreenSettings::class.java,
      emptySet(), "endScreen")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VideoAsset.Settings").append(')') }

  override fun fromJson(reader: JsonReader): VideoAsset.Settings {
    // Each local starts as null, so a null after the loop means the key never appeared. If a key
    // appears twice, the later value overwrites the earlier one.
    var soundButton: VideoAsset.Settings.SoundButton? = null
    var progressBar: Boolean? = null
    var endScreen: VideoAsset.Settings.EndscreenSettings? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required field throws straight away with the key named, instead of
        // surfacing later as a missing property.
        0 -> soundButton = soundButtonAdapter.fromJson(reader) ?: throw Util.unexpectedNull("soundButton",
            "soundButton", reader)
        1 -> progressBar = progressBarAdapter.fromJson(reader) ?: throw Util.unexpectedNull("progressBar",
            "progressBar", reader)
        2 -> endScreen = endScreenAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields that were never seen throw missingProperty here. For example,
    // {"progressBar":true} fails on soundButton, because that check is evaluated first.
    return VideoAsset.Settings(
        soundButton = soundButton ?: throw Util.missingProperty("soundButton", "soundButton", reader),
        progressBar = progressBar ?: throw Util.missingProperty("progressBar", "progressBar", reader),
        endScreen = endScreen
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoAsset.Settings?) {
    // This adapter only accepts non-null values; a null Settings has to go through a nullSafe
    // wrapper instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("soundButton")
    soundButtonAdapter.toJson(writer, value.soundButton)
    writer.name("progressBar")
    progressBarAdapter.toJson(writer, value.progressBar)
    writer.name("endScreen")
    endScreenAdapter.toJson(writer, value.endScreen)
    writer.endObject()
  }
}
