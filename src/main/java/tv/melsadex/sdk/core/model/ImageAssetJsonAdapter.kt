/*
 * Converts ImageAsset to and from a JSON object keyed "id", "type", "url" and
 * "shouldEvaluateVisibility". All four fields are required. fromJson holds each value in a
 * nullable local while it scans the keys in any order, and it skips unknown keys. It builds the
 * asset only after endObject and fails if any key was absent. toJson writes the four keys in
 * declaration order through the same per-type adapters.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ImageAssetJsonAdapter(moshi: Moshi) : JsonAdapter<ImageAsset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "url",
      "shouldEvaluateVisibility")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "shouldEvaluateVisibility")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ImageAsset").append(')') 
  }

  override fun fromJson(reader: JsonReader): ImageAsset {
    var id: Int? = null
    var type: AssetType? = null
    var url: String? = null
    var shouldEvaluateVisibility: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 for a key that isn't listed; a key
      // that appears twice overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        // An explicit null url fails immediately with the property name, whereas an omitted url
        // fails later, at the constructor call below.
        2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        3 -> shouldEvaluateVisibility = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("shouldEvaluateVisibility", "shouldEvaluateVisibility",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName comes before skipValue so that both halves of the unknown pair are dropped
          // and the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ImageAsset(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        shouldEvaluateVisibility = shouldEvaluateVisibility ?: throw
            Util.missingProperty("shouldEvaluateVisibility", "shouldEvaluateVisibility", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ImageAsset?) {
    // Only non-null values are accepted; callers with a nullable ImageAsset wrap this adapter with
    // nullSafe(), as the message states.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("type")
    assetTypeAdapter.toJson(writer, value.type)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("shouldEvaluateVisibility")
    booleanAdapter.toJson(writer, value.shouldEvaluateVisibility)
    writer.endObject()
  }
}
