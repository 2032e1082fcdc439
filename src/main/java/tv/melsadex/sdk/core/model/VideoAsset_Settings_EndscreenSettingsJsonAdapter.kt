/*
 * Maps EndscreenSettings to and from a JSON object in which rewindLabel is the only required key,
 * while callButton, autoClose and countdown are optional. The callButton value is handed to
 * whatever adapter Moshi supplies for CallButton, so the nested object follows that type's own
 * rules. fromJson collects the values into nullable locals while it scans the keys in any order.
 * It checks rewindLabel only after the object ends. toJson writes all four keys in declaration
 * order.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VideoAsset_Settings_EndscreenSettingsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoAsset.Settings.EndscreenSettings>() {
  /**
   * The position of each key gives its selectName index: 0 is rewindLabel, 1 is callButton, 2 is
   * autoClose and 3 is countdown.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("rewindLabel", "callButton", "autoClose", "countdown")

  /**
   * This is a non-null String adapter, and only rewindLabel uses it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "rewindLabel")

  private val callButtonAdapter: JsonAdapter<VideoAsset.Settings.CallButton?> =
      moshi.adapter<VideoAsset.Settings.CallButton?>(VideoAsset.Settings.CallButton::class.java,
      emptySet(), "callButton")

  /**
   * The boxed Boolean type lets a JSON null through as null, unlike the primitive boolean lookup
   * that the Settings adapter uses for progressBar.
   */
  private val autoCloseAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "autoClose")

  /**
   * The boxed Int type works the same way, so a null countdown is accepted. Moshi reads the number
   * with nextInt, so a value such as 2.5 is rejected rather than rounded.
   */
  private val countdownAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "countdown")

  override fun toString(): String = buildString(59) {
      append("GeneratedJsonAdapter(").append("VideoAsset.Settings.EndscreenSettings").append(')') }

  override fun fromJson(reader: JsonReader): VideoAsset.Settings.EndscreenSettings {
    var rewindLabel: String? = null
    var callButton: VideoAsset.Settings.CallButton? = null
    var autoClose: Boolean? = null
    var countdown: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // "rewindLabel": null fails here with unexpectedNull. Leaving the key out entirely fails
        // after the loop with missingProperty instead.
        0 -> rewindLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rewindLabel",
            "rewindLabel", reader)
        1 -> callButton = callButtonAdapter.fromJson(reader)
        2 -> autoClose = autoCloseAdapter.fromJson(reader)
        3 -> countdown = countdownAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"countdown":5} throws missingProperty for rewindLabel. {"rewindLabel":"Replay"}
    // builds settings with callButton, autoClose and countdown all null.
    return VideoAsset.Settings.EndscreenSettings(
        rewindLabel = rewindLabel ?: throw Util.missingProperty("rewindLabel", "rewindLabel",
            reader),
        callButton = callButton,
        autoClose = autoClose,
        countdown = countdown
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoAsset.Settings.EndscreenSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rewindLabel")
    stringAdapter.toJson(writer, value.rewindLabel)
    writer.name("callButton")
    callButtonAdapter.toJson(writer, value.callButton)
    writer.name("autoClose")
    autoCloseAdapter.toJson(writer, value.autoClose)
    writer.name("countdown")
    countdownAdapter.toJson(writer, value.countdown)
    writer.endObject()
  }
}
