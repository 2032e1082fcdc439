/*
 * Reads and writes Ad.Companion.PartialAd as a JSON object with the keys "assets",
 * "adLoaderContext" and "placement_id". Each key's value goes to a Moshi adapter that is built
 * once per adapter instance. fromJson walks the object's keys and matches each one against options
 * by index. It keeps each value in a local until endObject, and only then checks the required
 * fields and builds the object. toJson writes the same three keys in a fixed order.
 */
package tv.melsadex.sdk.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class Ad_Companion_PartialAdJsonAdapter(moshi: Moshi) : JsonAdapter<Ad.Companion.PartialAd>() {
  private val options: JsonReader.Options = JsonReader.Options.of("assets", "adLoaderContext",
      "placement_id")

  /**
   * Assets are a list of string-keyed maps whose values stay untyped, so any nested structure
   * reaches PartialAd as Moshi's plain lists, maps, strings, numbers and booleans.
   */
  private val assetsAdapter: JsonAdapter<List<Map<String, Any>>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java)), emptySet(), "assets")

  private val adLoaderContextAdapter: JsonAdapter<AdLoaderContext> =
      moshi.adapter(AdLoaderContext::class.java, emptySet(), "adLoaderContext")

  private val placementIdAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "placement_id")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Ad.Companion.PartialAd").append(')') 
  }

  override fun fromJson(reader: JsonReader): Ad.Companion.PartialAd {
    var assets: List<Map<String, Any>>? = null
    var adLoaderContext: AdLoaderContext? = null
    var placementId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for assets or adLoaderContext fails here at once, while a missing
        // key fails only after the whole object has been read.
        0 -> assets = assetsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assets", "assets", reader)
        1 -> adLoaderContext = adLoaderContextAdapter.fromJson(reader) ?: throw Util.unexpectedNull("adLoaderContext", "adLoaderContext", reader)
        // placement_id becomes null both from an explicit null and from a missing key; if a key
        // appears twice, the last value is kept, as for the other fields.
        2 -> placementId = placementIdAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Ad.Companion.PartialAd(
        assets = assets ?: throw Util.missingProperty("assets", "assets", reader),
        adLoaderContext = adLoaderContext ?: throw Util.missingProperty("adLoaderContext", "adLoaderContext", reader),
        placementId = placementId
    )
  }

  override fun toJson(writer: JsonWriter, value: Ad.Companion.PartialAd?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("assets")
    assetsAdapter.toJson(writer, value.assets)
    writer.name("adLoaderContext")
    adLoaderContextAdapter.toJson(writer, value.adLoaderContext)
    writer.name("placement_id")
    placementIdAdapter.toJson(writer, value.placementId)
    writer.endObject()
  }
}
