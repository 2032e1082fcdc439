/*
 * Converts BasicAsset to and from a JSON object with four keys. fromJson collects each key's value
 * into a nullable local and then picks a constructor. When visibilityCountDownSeconds was present
 * it calls the normal constructor. Otherwise it calls Kotlin's default-argument constructor
 * through reflection, so the declared default applies. mask1 records which parameters were
 * supplied, and constructorRef caches the reflective lookup across calls.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BasicAssetJsonAdapter(moshi: Moshi) : JsonAdapter<BasicAsset>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type",
      "shouldEvaluateVisibility", "visibilityCountDownSeconds")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val assetTypeAdapter: JsonAdapter<AssetType> = moshi.adapter(AssetType::class.java,
      emptySet(), "type")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "shouldEvaluateVisibility")

  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "visibilityCountDownSeconds")

  @Volatile
  private var constructorRef: Constructor<BasicAsset>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BasicAsset").append(')') 
  }

  override fun fromJson(reader: JsonReader): BasicAsset {
    var id: Int? = null
    var type: AssetType? = null
    var shouldEvaluateVisibility: Boolean? = null
    var visibilityCountDownSeconds: Long? = null
    // Each set bit tells the default-argument constructor to use that parameter's default;
    // starting at -1 marks every parameter, and bit 3 matches visibilityCountDownSeconds, the
    // fourth parameter.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> type = assetTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
            "type", reader)
        2 -> shouldEvaluateVisibility = booleanAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("shouldEvaluateVisibility", "shouldEvaluateVisibility",
            reader)
        3 -> {
          visibilityCountDownSeconds = longAdapter.fromJson(reader)
          // Clearing bit 3 marks the value as supplied, even when it is JSON null: -1 and
          // 0xfffffff7 gives 0xfffffff7, which is the value the check after endObject looks for.
          mask1 = mask1 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equal only when key 3 was read; when the key is absent, mask1 stays -1 and the reflective
    // path runs instead.
    if (mask1 == 0xfffffff7.toInt()) {
      return BasicAsset(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          type = type ?: throw Util.missingProperty("type", "type", reader),
          shouldEvaluateVisibility = shouldEvaluateVisibility ?: throw
              Util.missingProperty("shouldEvaluateVisibility", "shouldEvaluateVisibility", reader),
          visibilityCountDownSeconds = visibilityCountDownSeconds
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<BasicAsset> = this.constructorRef ?:
          BasicAsset::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          AssetType::class.java, Boolean::class.javaPrimitiveType,
          Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing mask and null marker fill the two extra parameters looked up above; required
      // fields are still checked here, so a missing id fails the same way on both paths.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          shouldEvaluateVisibility ?: throw Util.missingProperty("shouldEvaluateVisibility",
              "shouldEvaluateVisibility", reader),
          visibilityCountDownSeconds,
          mask1,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BasicAsset?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("type")
    assetTypeAdapter.toJson(writer, value.type)
    writer.name("shouldEvaluateVisibility")
    booleanAdapter.toJson(writer, value.shouldEvaluateVisibility)
    writer.name("visibilityCountDownSeconds")
    longAdapter.toJson(writer, value.visibilityCountDownSeconds)
    writer.endObject()
  }
}
