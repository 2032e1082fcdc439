/*
 * Reads and writes a TextAsset as a JSON object with the keys id, type, text,
 * visibilityCountDownSeconds and shouldEvaluateVisibility. fromJson reads each key into a nullable
 * local and uses a bit mask to note whether it saw the one defaultable property. It then builds
 * the result through either the primary constructor or the reflective defaults constructor cached
 * in constructorRef. toJson writes the same five keys in a fixed order, using adapters looked up
 * once from the given Moshi.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class TextAssetJsonAdapter(moshi: Moshi) : JsonAdapter<TextAsset>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the
   * branches 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "type", "text", "visibilityCountDownSeconds",
      "shouldEvaluateVisibility")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val typeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "text")

  /**
   * Uses boxed Long rather than the primitive, so a JSON null reads as null instead of failing.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "visibilityCountDownSeconds")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "shouldEvaluateVisibility")

  /**
   * Volatile so that a constructor cached by one thread is seen by others; with no lock,
   * concurrent first calls may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<TextAsset>? = null

  /**
   * Capacity 31 is exactly the length of "GeneratedJsonAdapter(TextAsset)": 21 + 9 + 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("TextAsset").append(')')
  }

  override fun fromJson(reader: JsonReader): TextAsset {
      var id: Int? = null
      var type: AssetType? = null
      var textJson: String? = null
      var visibilityCountDownSeconds: Long? = null
      var shouldEvaluateVisibility: Boolean? = null
      // Starts with every bit set; bit 3 stands for visibilityCountDownSeconds, the fourth
      // constructor parameter, and is cleared once that key is read.
      var mask = -1

      reader.beginObject()
      while (reader.hasNext()) {
          // A repeated key simply overwrites the value read earlier.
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
                  textJson = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text",
                      reader)
              }

              3 -> {
                  visibilityCountDownSeconds = longAdapter.fromJson(reader)
                  // 0xfffffff7 is -1 with bit 3 (value 8) cleared, and it is the only value mask
                  // can take besides -1.
                  mask = mask and 0xfffffff7.toInt()
              }

              4 -> {
                  // Map nullable to nonnull for assignment since backing property is non-nullable
                  shouldEvaluateVisibility = booleanAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("shouldEvaluateVisibility", "shouldEvaluateVisibility",
                      reader)
              }

              -1 -> {
                  // selectName consumes no name when it returns -1, so the unknown name must be
                  // skipped before its value.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()

      // Every defaulted property was read, so the primary constructor can be used directly.
      if (mask == 0xfffffff7.toInt()) {
          // Here the key was present, so even an explicit JSON null is passed on as null rather
          // than replaced by TextAsset's default.
          return TextAsset(
              id = id ?: throw Util.missingProperty("id", "id", reader),
              type = type ?: throw Util.missingProperty("type", "type", reader),
              text = textJson ?: throw Util.missingProperty("text", "text", reader),
              visibilityCountDownSeconds = visibilityCountDownSeconds,
              shouldEvaluateVisibility = shouldEvaluateVisibility ?:
                  throw Util.missingProperty("shouldEvaluateVisibility", "shouldEvaluateVisibility",
                  reader)
          )
      }

      // Otherwise go through the synthetic defaults constructor, cached after the first lookup.
      val localConstructor = constructorRef ?:
              TextAsset::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                  AssetType::class.java, String::class.java, java.lang.Long::class.java,
                  Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                  Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      // With bit 3 still set, Kotlin's defaults constructor ignores the null passed for
      // visibilityCountDownSeconds and uses the declared default. Bits for parameters without
      // defaults have no effect, and the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          textJson ?: throw Util.missingProperty("text", "text", reader),
          visibilityCountDownSeconds,
          shouldEvaluateVisibility ?: throw Util.missingProperty("shouldEvaluateVisibility",
              "shouldEvaluateVisibility", reader),
          mask,
          null
      )
  }

  override fun toJson(writer: JsonWriter, value: TextAsset?) {
      if (value == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value.id)
      writer.name("type")
      typeAdapter.toJson(writer, value.assetType)
      writer.name("text")
      stringAdapter.toJson(writer, value.text)
      writer.name("visibilityCountDownSeconds")
      // A null countdown is written as null; with the writer's serializeNulls left off, the key is
      // then dropped from the output.
      longAdapter.toJson(writer, value.visibilityCountDownSeconds)
      writer.name("shouldEvaluateVisibility")
      booleanAdapter.toJson(writer, value.shouldEvaluateVisibility)
      writer.endObject()
  }
}
