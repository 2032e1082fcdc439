/*
 * Reads and writes a VideoAsset.Companion.VideoAssetForParsing as a JSON object with nine keys,
 * all of them required. fromJson matches each key by its index in options, reads it into a
 * nullable local with the adapter for its type, and skips unknown keys. Once the object closes, it
 * builds the value and fails on the first property still missing. toJson writes the nine keys in
 * the same order. The adapters come from the given Moshi once and serve every call, and the nested
 * settings object is handed to Moshi's adapter for VideoAsset.Settings.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VideoAsset_Companion_VideoAssetForParsingJsonAdapter(moshi: Moshi) : JsonAdapter<VideoAsset.Companion.VideoAssetForParsing>() {
  /**
   * The position of each name is the index selectName returns, so reordering this list means
   * renumbering the branches in fromJson, and vice versa.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "type", "url", "mimeType", "ratio", "settings", "omEnabled",
      "shouldEvaluateVisibility", "baseURL")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val typeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  /**
   * One String adapter serves url, mimeType and baseURL; the "url" label only names the property
   * in Moshi's lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  /**
   * Reads JSON numbers as Float, so a ratio such as 1.7777777777 keeps only about seven
   * significant digits.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "ratio")

  private val settingsAdapter: JsonAdapter<VideoAsset.Settings> =
      moshi.adapter(VideoAsset.Settings::class.java, emptySet(), "settings")

  /**
   * The same Boolean adapter reads both omEnabled and shouldEvaluateVisibility.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "omEnabled")

  /**
   * Capacity 63 is the length of the returned text: 21 for the prefix, 41 for the class path and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(63) {
      append("GeneratedJsonAdapter(").append("VideoAsset.Companion.VideoAssetForParsing").append(')')
  }

  override fun fromJson(reader: JsonReader): VideoAsset.Companion.VideoAssetForParsing {
      var id: Int? = null
      var type: AssetType? = null
      var url: String? = null
      var mimeType: String? = null
      var ratio: Float? = null
      var settings: VideoAsset.Settings? = null
      var omEnabled: Boolean? = null
      var shouldEvaluateVisibility: Boolean? = null
      // Each local stays null until its key is read, which is how absence is detected after the
      // loop; a repeated key overwrites the earlier value.
      var baseURL: String? = null

      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
              }

              1 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                      reader)
              }

              2 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
              }

              3 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  mimeType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mimeType",
                      "mimeType", reader)
              }

              4 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  ratio = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ratio", "ratio",
                      reader)
              }

              // settingsAdapter reads the entire nested object, leaving the reader just past it.
              5 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  settings = settingsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("settings",
                      "settings", reader)
              }

              6 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  omEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("omEnabled",
                      "omEnabled", reader)
              }

              7 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  shouldEvaluateVisibility = booleanAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("shouldEvaluateVisibility", "shouldEvaluateVisibility",
                      reader)
              }

              8 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  baseURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("baseURL",
                      "baseURL", reader)
              }

              -1 -> {
                  // No name is consumed when selectName returns -1, so the unknown name is skipped
                  // first, then its value however deeply nested.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // No property has a default here, so the primary constructor is always used; checks run from
      // id to baseURL, so with both url and ratio missing the error names url.
      return VideoAsset.Companion.VideoAssetForParsing(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          url = url ?: throw Util.missingProperty("url", "url", reader),
          mimeType = mimeType ?: throw Util.missingProperty("mimeType", "mimeType", reader),
          ratio = ratio ?: throw Util.missingProperty("ratio", "ratio", reader),
          settings = settings ?: throw Util.missingProperty("settings", "settings", reader),
          omEnabled = omEnabled ?: throw Util.missingProperty("omEnabled", "omEnabled", reader),
          shouldEvaluateVisibility = shouldEvaluateVisibility ?:
              throw Util.missingProperty("shouldEvaluateVisibility", "shouldEvaluateVisibility", reader),
          baseURL = baseURL ?: throw Util.missingProperty("baseURL", "baseURL", reader)
      )
  }

  override fun toJson(writer: JsonWriter, value: VideoAsset.Companion.VideoAssetForParsing?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      // All nine keys are always written, in the same order as options, since none of the
      // properties can be null.
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value.id)
      writer.name("type")
      typeAdapter.toJson(writer, value.type)
      writer.name("url")
      stringAdapter.toJson(writer, value.url)
      writer.name("mimeType")
      stringAdapter.toJson(writer, value.mimeType)
      writer.name("ratio")
      floatAdapter.toJson(writer, value.ratio)
      writer.name("settings")
      settingsAdapter.toJson(writer, value.settings)
      writer.name("omEnabled")
      booleanAdapter.toJson(writer, value.omEnabled)
      writer.name("shouldEvaluateVisibility")
      booleanAdapter.toJson(writer, value.shouldEvaluateVisibility)
      writer.name("baseURL")
      stringAdapter.toJson(writer, value.baseURL)
      writer.endObject()
  }
}
